/*
 * Groups per-line tax figures into entries keyed by rate and name, then returns them sorted by
 * rate. vratiPoreze walks RacunUgostPostavkaNormativ lines, derives each line's net base from its
 * gross amount, and passes PDV, zero-rate and PNP entries to dodajPorez on a fresh Porezi, which
 * merges them into any entry with the same rate and name. vratiPorezeUListi stores a rounding
 * difference and returns a rate-ordered copy.
 */
package infos.pos.infosposorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Porezi {

	public ArrayList<Porez> lista;
	
	public double razlikaUZaokruzivanju;
	public double iznosPovratne;
		
	public Porezi(){
		this.razlikaUZaokruzivanju = 0.0;
		this.iznosPovratne = 0.0;
		this.lista = new ArrayList<Porez>();
	}
	
	private Porez vratiPorezSIstomStopomINazivom(String naziv, double stopa) {
		for(int i = 0; i < this.lista.size(); i++){
			Porez porez = lista.get(i);
			if(porez.stopa == stopa){
				if(naziv == porez.naziv)
					return porez;
			}
		}
		return null;
	}
	
	public void dodajPorez(String naziv, double stopa, double osnovica, double iznos){
		Porez postojeci = this.vratiPorezSIstomStopomINazivom(naziv, stopa);
		if(postojeci == null){
			Porez porez = new Porez();
			porez.naziv = naziv;
			porez.stopa = stopa;
			porez.osnovica = osnovica;
			porez.iznos = iznos;
				
			this.lista.add(porez);	
		}
		else {
			// A match accumulates, so two lines of base 100 and amount 25 become one entry of 200
			// and 50.
			postojeci.osnovica += osnovica;
			postojeci.iznos += iznos;
		}
	}
	
	public Porezi vratiPoreze(RacunUgostPostavkaNormativ[] normativi){
		Porezi porezi = new Porezi();
		for(int i = 0; i < normativi.length; i++){
			double osnovica = 0.0, iznos = 0.0, stopa = 0.0;
			String naziv = "";
			// Gross is divided by one plus both rates over 100: svota 128 with stopaPDV 25 and
			// stopaPNP 3 gives 128 / 1.28 = 100, from which PDV is 25 and PNP is 3.
			osnovica =  normativi[i].svota / (1 + ((normativi[i].stopaPDV + normativi[i].stopaPNP) / 100.0));
			if(normativi[i].povratnaNaknada){
				// The refundable fee adds up on the returned instance, and is subtracted from the
				// gross before the base is derived.
				porezi.iznosPovratne += normativi[i].povratnaNaknadaIznos; 
				osnovica =  (normativi[i].svota - normativi[i].povratnaNaknadaIznos) / (1 + ((normativi[i].stopaPDV + normativi[i].stopaPNP) / 100.0));
			}
			// Without this flag no PDV or zero-rate entry is made, yet PNP below still is.
			if(Global.objektUSustavuPDVa){
				if(!normativi[i].neoporezivo && !normativi[i].oslobodjenoPoreza){
					stopa = normativi[i].stopaPDV;
					iznos = (stopa * osnovica) / 100.0;
					naziv = "PDV";
					porezi.dodajPorez(naziv, stopa, osnovica, iznos);

				} else if(normativi[i].neoporezivo){
					stopa = 0;
					iznos = 0;
					naziv = "NEOPOREZIVO";
					porezi.dodajPorez(naziv, stopa, osnovica, iznos);
				} else if(normativi[i].oslobodjenoPoreza){
					stopa = 0;
					iznos = 0;
					naziv = "OSL.PDV";
					porezi.dodajPorez(naziv, stopa, osnovica, iznos);
				}
			}
			// PNP is added independently of the PDV branch, so one line can yield both a PDV and a
			// PNP entry on the same base.
			if(normativi[i].stopaPNP > 0){
				iznos = (normativi[i].stopaPNP*osnovica)/100.0;
				stopa = normativi[i].stopaPNP;
				naziv = "PNP";
				porezi.dodajPorez(naziv, stopa, osnovica, iznos);
			}
			
		}
		return porezi;
	}
	
	public static Comparator<Porez> PorezComparator = new Comparator<Porez>() {

		public int compare(Porez s1, Porez s2) {
			Double stopa1 = s1.stopa;
			Double stopa2 = s2.stopa;

			return stopa1.compareTo(stopa2);
		}
	};
	
	public ArrayList<Porez> vratiPorezeUListi(double razlikaUZaokruzivanju){
		this.razlikaUZaokruzivanju = razlikaUZaokruzivanju;
		// Sorting a copy leaves lista in insertion order.
		ArrayList<Porez> sortirano = new ArrayList<Porez>(lista);
		Collections.sort(sortirano, PorezComparator);
		return sortirano;
	}
	
}

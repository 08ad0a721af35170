package infos.pos.infosposorder;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/**
 * The receipt's tax lines: the base is taken out of the gross sum less the refundable fee, PDV
 * and PNP lines are summed by name and rate and listed by rate.
 */
public class PoreziTest {

    @Test
    public void pdvAndPnpLinesFromRowsWithAndWithoutARefundableFee() {
        Global.objektUSustavuPDVa = true;
        Porezi porezi = new Porezi();
        Porezi result = porezi.vratiPoreze(new RacunUgostPostavkaNormativ[] {
                row(12.94, 25, 3, 0.14),   // (12.94 - 0.14) / 1.28 = 10.00
                row(11.30, 13, 0, 0),      // 11.30 / 1.13 = 10.00
                row(25.60, 25, 3, 0),      // 25.60 / 1.28 = 20.00
        });

        ArrayList<Porez> lines = result.vratiPorezeUListi(49.70);
        // the figure the list was asked with stays on the instance
        assertEquals(49.70, result.razlikaUZaokruzivanju, 0);
        assertEquals(3, lines.size());
        assertLine("PNP", 3, 30.00, 0.90, lines.get(0));
        assertLine("PDV", 13, 10.00, 1.30, lines.get(1));
        assertLine("PDV", 25, 30.00, 7.50, lines.get(2));
        // the fee adds up on the instance returned, where the receipt reads it
        assertEquals(0.14, result.iznosPovratne, 1e-9);
    }

    private static RacunUgostPostavkaNormativ row(double svota, double pdv, double pnp, double fee) {
        RacunUgostPostavkaNormativ r = new RacunUgostPostavkaNormativ();
        r.svota = svota;
        r.stopaPDV = pdv;
        r.stopaPNP = pnp;
        r.povratnaNaknada = fee > 0;
        r.povratnaNaknadaIznos = fee;
        return r;
    }

    private static void assertLine(String name, double rate, double base, double amount, Porez line) {
        assertEquals(name, line.naziv);
        assertEquals(rate, line.stopa, 0);
        assertEquals(base, line.osnovica, 1e-9);
        assertEquals(amount, line.iznos, 1e-9);
    }
}

/*
 * Plain holder of three doubles and a naziv that starts empty.
 */
package infos.pos.infosposorder;

public class Porez {
        public double osnovica;
        public double stopa;
        public double iznos;
        public String naziv = "";
  }

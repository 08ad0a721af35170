package infos.pos.infosposorder;

import java.util.Comparator;

/**
 * Orders the buttons of a category by their caption natpis, ignoring case.
 */
public class GumbComparator implements Comparator<Gumb> {

    @Override
    public int compare(Gumb g1, Gumb g2) {
        return g1.natpis.compareToIgnoreCase(g2.natpis);
    }
}

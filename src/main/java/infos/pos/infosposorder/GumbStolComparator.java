package infos.pos.infosposorder;

import java.util.Comparator;

/**
 * Orders the tables of a hall by stolId.
 */
public class GumbStolComparator implements Comparator<GumbStol> {

    @Override
    public int compare(GumbStol s1, GumbStol s2) {
        return Long.compare(s1.stolId, s2.stolId);
    }
}

package infos.pos.infosposorder;

/**
 * One row of the order list. id is the normativ id; name may carry the addons after the item
 * name. course 0 means no course is set yet. The public fields are filled only for rows loaded
 * from a table (partial invoice), where postavkaSaIzabranogStola is the row sent back to the
 * server.
 */
public class Item {

    private int id;
    private String name;
    private double quantity;
    private boolean selected;
    private Normativ normativ;
    private int course;

    public String addOns;
    public double sum;
    public double price;
    public long rpnId;
    public RacunUgostPostavkaNormativ postavkaSaIzabranogStola;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Normativ getNormativ() {
        return normativ;
    }

    public void setNormativ(Normativ normativ) {
        this.normativ = normativ;
    }

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }
}

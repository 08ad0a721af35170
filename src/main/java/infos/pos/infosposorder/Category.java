package infos.pos.infosposorder;

/**
 * A group of buttons or tables. It is the key of Global.gumbi and Global.gumbiStolovi, which are
 * built without a comparator, so it is Comparable: keys are ordered, and found, by groupName
 * alone. Two categories with the same groupName are the same key whatever their groupText.
 */
public class Category implements Comparable<Category> {

    private String groupName;
    private String groupText;

    public Category(String groupName, String groupText) {
        this.groupName = groupName;
        this.groupText = groupText;
    }

    public String getGroupText() {
        return groupText;
    }

    @Override
    public int compareTo(Category other) {
        return groupName.compareTo(other.groupName);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Category))
            return false;
        return compareTo((Category) o) == 0;
    }

    @Override
    public int hashCode() {
        return groupName.hashCode();
    }
}

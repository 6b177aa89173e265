package velsanix.co.th.majorcare.data;

/**
 * One side-menu entry: its id (MenuConfig), its name already resolved to text, and the drawables
 * shown when it is not and when it is the current entry.
 */
public class Menu {
    private int id;
    private String name;
    private int drawableNormal;
    private int drawableActive;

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

    public int getDrawableNormal() {
        return drawableNormal;
    }

    public void setDrawableNormal(int drawableNormal) {
        this.drawableNormal = drawableNormal;
    }

    public int getDrawableActive() {
        return drawableActive;
    }

    public void setDrawableActive(int drawableActive) {
        this.drawableActive = drawableActive;
    }
}

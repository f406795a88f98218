package alsavia.huiswerk.lib;

/**
 * An item with an id, a label and a colour
 *
 */

public final class NamedItem {
  
    public long id;      // Id
    public int color;    // Colour
    public String label; // Label

    /**
     * Constructor
     * 
     * @param id
     *          Id
     * @param label 
     *          Label      
     * @param color
     *          Colour      
     */    
    NamedItem(final long id, final String label, 
        final int color) {
      // The constructor is package-private, so only this package creates items.
      this.id = id;
      this.label = label;
      this.color = color;
    }

    /**
     * Getter for the label
     * 
     * @return The label
     *
     */
    @Override
    public final String toString() {
      // Adapters that display items through toString, such as ArrayAdapter, show the label.
      return this.label;
    }
}

package work.model;

import java.io.Serializable;

/** A leave type: label is sent, value is shown. */
public class LabeledValue implements Serializable {
    private String label;
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

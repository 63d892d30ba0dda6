package work.model;

import java.io.Serializable;

/** A question and its answer, as the sales detail filter keeps them. */
public class QaItem implements Serializable {
    public String question;
    public String answer;
}

/*
 * Serializable question record, so lists can travel as intent extras.
 */
package qa.model;

import java.io.Serializable;

public class QuestionItem implements Serializable{
    public String name,time,question,answer,avatarUrl,id;
}

package tools.pickerview.c;

/** One row of the goods category menu: a, the name shown; b, the category id sent. */
public class a_2 {
    public String a;
    public String b;
}

/*
 * Plain holder of one detail row's display strings.
 */
package qa.model;

public class DetailItem {
    public String name,time,content,avatarUrl;
}

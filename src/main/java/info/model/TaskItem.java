/*
 * Plain data holder for one task with id, name and description.
 */
package info.model;

public class TaskItem {
    public int taskId;
    public String taskName;
    public String taskDesc;
}

/*
 * Plain mutable pair of public strings, a path and a name, with no behaviour.
 */
package sms.model;

public class SmsPair {

	public String path;
	public String name;
}

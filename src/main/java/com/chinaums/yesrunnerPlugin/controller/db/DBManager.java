/*
 * Empty class: it holds no state and defines no methods.
 */
package com.chinaums.yesrunnerPlugin.controller.db;

public class DBManager {

}

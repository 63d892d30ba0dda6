package com.chinaums.yesrunnerPlugin.model.param;

/**
 * 天气参数实体类
 * 名称           类型               描述
 * - weatherType   String          天气类型//1省级 2市级
 * - cityNum  String          	   省或城市的ID
 * - cityName String               省或城市名
 */
public class WeatherParam {

	public String weatherType;
	public String cityNum;
	public String cityName;

}

/*
 * Loads the address.csv asset once, at construction, into three lists of province, city and county
 * entries, and answers lookups over them. Each row's first column is treated as its code and its
 * second as its name. Hierarchy comes only from code prefixes: a city belongs to a province when
 * its code starts with the province code, and a county belongs to a city in the same way. Every
 * map, list and code lookup scans these lists linearly. The getSample...List methods turn the
 * filtered names into CityItem entries, each paired with a spelling from PinYin.getPinYin or from
 * a fixed override.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;

import com.chinaums.yesrunnerPlugin.model.CityItem;
import com.chinaums.yesrunnerPlugin.model.CsvInfos;
import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReadFile {
    /**
     * Raw rows from the CSV in file order; only getPCCData reads them.
     */
    private List<String[]> allDatas;

    private ArrayList<CsvInfos> provinceList;
    private ArrayList<CsvInfos> citysList;
    private ArrayList<CsvInfos> countysList;

    private final String Tag;

    public ReadFile(Context mContext) {
    	Tag = "ReadFile";

    	InputStream inputStream = null;
        InputStreamReader inputStreamReader;
        // If opening or reading fails, the exception is only printed and getPCCData never runs.
        // The three lists then stay null, so every later lookup throws NullPointerException.
        try {
            inputStream = mContext.getAssets().open("address.csv");
            inputStreamReader = new InputStreamReader(inputStream);
            CSVReader csvReader = new CSVReader(inputStreamReader);
            allDatas = csvReader.readAll();
            csvReader.close();
            getPCCData();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the asset stream even when readAll throws before csvReader.close() is
            // reached.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void getPCCData() {
        provinceList = new ArrayList<>();
        citysList = new ArrayList<>();
        countysList = new ArrayList<>();
        // 代码长度区分层级：3位省份，6位城市，10位区县
        for (String[] data : allDatas) {
            // A row with fewer than two columns throws ArrayIndexOutOfBoundsException, and codes
            // of any other length are dropped. Example: 110 goes to provinces, 110100 to cities
            // and 1101000001 to counties.
            CsvInfos info = new CsvInfos(data[0], data[1]);
            if (data[0].length() == 3) provinceList.add(info);
            else if (data[0].length() == 6) citysList.add(info);
            else if (data[0].length() == 10) countysList.add(info);
        }
    }

    /**
     * Returns the internal list itself, so a caller that modifies it changes all later lookups.
     */
    public ArrayList<CsvInfos> getProvince() {
        return provinceList;
    }

    /**
     * Builds a fresh map from each province code to the cities whose code starts with it, in file
     * order. A province with no cities maps to an empty list. Each call costs provinces times
     * cities comparisons.
     */
    public HashMap<String, List<CsvInfos>> getCitys(){
        HashMap<String,List<CsvInfos>> datas = new HashMap<>();

        for (CsvInfos info : provinceList) {
            List<CsvInfos> citys = new ArrayList<>();
            String provinceCode = info.getKey();
            for (CsvInfos city : citysList) {
                String code = city.getKey();
                if (code.startsWith(provinceCode)) {
                    citys.add(city);
                }
            }
            datas.put(provinceCode,citys);
        }

        return datas;
    }

    /**
     * The same prefix filter for a single province: provinceCode 110 keeps 110100 but not 120100.
     * An unknown code yields an empty list.
     */
    public List<CsvInfos> getCitys(String provinceCode){
        List<CsvInfos> citys = new ArrayList<>();
        for(int i = 0; i < citysList.size(); i++) {
            String code = citysList.get(i).getKey();
            if (code.startsWith(provinceCode)) {
                citys.add(citysList.get(i));
            }
        }
        return citys;
    }

    /**
     * Per-city counterpart of getCitys(): each 6-digit city code maps to the 10-digit county codes
     * that begin with it.
     */
    public HashMap<String, List<CsvInfos>> getCountys(){
        HashMap<String,List<CsvInfos>> datas = new HashMap<>();

        for (CsvInfos info : citysList) {
            List<CsvInfos> countys = new ArrayList<>();
            String cityCode = info.getKey();
            for (CsvInfos county : countysList) {
                String code = county.getKey();
                if (code.startsWith(cityCode)) {
                    countys.add(county);
                }
            }
            datas.put(cityCode,countys);
        }

        return datas;
    }

    public List<CsvInfos> getCountys(String cityCode){
        List<CsvInfos> countys = new ArrayList<>();
        for(int i = 0; i < countysList.size(); i++) {
            String code = countysList.get(i).getKey();
            if (code.startsWith(cityCode)) {
                countys.add(countysList.get(i));
            }
        }
        return countys;
    }

    //与解析文件中的省份名称对比，返回匹配的省份代码
    public String getProvinceCode(String provinceName) {

        // Matches when the given name contains the stored name, so a longer input still matches
        // the shorter stored form. The first match in file order wins, and an empty string means
        // no match.
        for(int i=0;i<provinceList.size();i++){
            if(provinceName.contains(provinceList.get(i).getValue())){
                return provinceList.get(i).getKey();
            }
        }
        return "";
    }

    /**
     * Uses the same containment match as getProvinceCode but returns the entry itself, or null
     * when nothing matches.
     */
    public CsvInfos getProvince(String provinceName) {

        for(int i=0;i<provinceList.size();i++){
            if(provinceName.contains(provinceList.get(i).getValue())){
                return provinceList.get(i);
            }
        }
        return null;
    }

    public String getCityCode(String cityName,String provinceCode) {

        for(int i=0;i<citysList.size();i++){
            // Checks the first three digits of the city code against provinceCode, while the city
            // name must match exactly. Returns the full 6-digit code, or an empty string when
            // nothing matches.
            String codeProvince = citysList.get(i).getKey().substring(0,3);
            String codeCity = citysList.get(i).getValue();
            if( codeProvince.contains(provinceCode) && codeCity.equals(cityName)){
                return citysList.get(i).getKey();
            }
        }
        return "";
    }

    /**
     * The parameters come city code first, the reverse of WRFile.getCountyCode.
     */
    public String getCountyCode(String cityCode,String countyName) {

        for(int i=0;i<countysList.size();i++){
            // The first six digits of a county code name its city, so 1101000001 belongs to
            // 110100.
            String codeCity = countysList.get(i).getKey().substring(0,6);
            String codeCounty = countysList.get(i).getValue();
            if( codeCity.contains(cityCode) && codeCounty.equals(countyName)){
                return countysList.get(i).getKey();
            }
        }
        return "";
    }

    public List<ContactItemInterface> getSampleProvinceList(){
        List<ContactItemInterface> data = new ArrayList<>();

        // This local variable shadows the field; getProvince() returns that same list.
        List<CsvInfos> provinceList = getProvince();

        String myProvince = "";
        for (int i = 0; i < provinceList.size(); i++) {
            myProvince = provinceList.get(i).getValue();

            // One name gets a fixed spelling; every other name goes through PinYin.getPinYin.
            if(myProvince.equals("重庆")){
                data.add(new CityItem(myProvince, "chongqing"));
            }
            else{
                data.add(new CityItem(myProvince, PinYin.getPinYin(myProvince)));
            }
        }

        return data;
    }
    public List<ContactItemInterface> getSampleCityList(String provinceCode){
        List<ContactItemInterface> data = new ArrayList<>();

        // Only cities of the given province, selected by the prefix filter in getCitys(String).
        List<CsvInfos> cityList = getCitys(provinceCode);

        String myCity = "";
        for (int i = 0; i < cityList.size(); i++) {
            myCity = cityList.get(i).getValue();

            if(myCity.equals("重庆市")){
                data.add(new CityItem(myCity, "chongqingshi"));

            }
            else{
                data.add(new CityItem(myCity, PinYin.getPinYin(myCity)));
            }

        }

        return data;
    }
    public List<ContactItemInterface> getSampleCountyList(String cityCode){
        List<ContactItemInterface> data = new ArrayList<>();

        List<CsvInfos> countyList = getCountys(cityCode);

        String myCounty = "";
        for (int i = 0; i < countyList.size(); i++) {
            myCounty = countyList.get(i).getValue();

            // 多音字地名手动指定拼音
            if(myCounty.equals("尉犁县")){
                data.add(new CityItem(myCounty, "yulixian"));
            }
            else if(myCounty.equals("尉氏县")){
                data.add(new CityItem(myCounty, "weishixian"));
            }
            else if(myCounty.equals("荥阳市")){
                data.add(new CityItem(myCounty, "xingyangxian"));
            }
            else if(myCounty.equals("荥经县")){
                data.add(new CityItem(myCounty, "yingjingxian"));
            }
            else if(myCounty.equals("枞阳县")){
                data.add(new CityItem(myCounty, "zongyangxian"));
            }
            else if(myCounty.equals("泊头市")){
                data.add(new CityItem(myCounty, "botoushi"));
            }
            else if(myCounty.equals("蔚县")){
                data.add(new CityItem(myCounty, "yuxian"));
            }
            else if(myCounty.equals("茄子河区")){
                data.add(new CityItem(myCounty, "qieziheshi"));
            }
            else if(myCounty.equals("浚县")){
                data.add(new CityItem(myCounty, "xunxian"));
            }
            else if(myCounty.equals("泌阳县")){
                data.add(new CityItem(myCounty, "biyangshi"));
            }
            else if(myCounty.equals("曾都区")){
                data.add(new CityItem(myCounty, "cengdouqu"));
            }
            else if(myCounty.equals("略阳县")){
                data.add(new CityItem(myCounty, "lveyangxian"));
            }
            else if(myCounty.equals("乾县")){
                data.add(new CityItem(myCounty, "qianxian"));
            }
            else if(myCounty.equals("犍为县")){
                data.add(new CityItem(myCounty, "qianweixian"));
            }
            else if(myCounty.equals("召陵区")){
                data.add(new CityItem(myCounty, "shaolingqu"));
            }
            else if(myCounty.equals("单县")){
                data.add(new CityItem(myCounty, "shanxian"));
            }else{
                // Names not matched by an exact equals above fall back to the converter. To
                // override another name, add an exact-name branch before this else.
                data.add(new CityItem(myCounty, PinYin.getPinYin(myCounty)));
            }

        }



        return data;
    }

}

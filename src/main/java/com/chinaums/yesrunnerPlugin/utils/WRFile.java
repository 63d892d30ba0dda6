/*
 * Reads the same address.csv asset as ReadFile into province, city and county lists of CsvInfo,
 * split by code length, and offers map and code lookups over them. The constructor does all
 * loading through readFile and getPCC; after that, every method only scans the in-memory lists.
 * Parent and child links come from code prefixes: the first three digits of a city code name its
 * province, and the first six of a county code name its city.
 */
package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;

import com.opencsv.CSVReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WRFile {
    private List<String[]> datas;


    private ArrayList<CsvInfo> provinceList;
    private ArrayList<CsvInfo> citysList;
    private ArrayList<CsvInfo> countysList;

    public WRFile(Context mContext) {
        readFile(mContext);
    }

    private void readFile(Context mContext) {
        InputStream inputStream;
        InputStreamReader inputStreamReader;
        CSVReader csvReader = null;
        // On an IOException nothing is parsed and the lists stay null, so later calls throw
        // NullPointerException.
        try {
            inputStream = mContext.getAssets().open("address.csv");
            inputStreamReader = new InputStreamReader(inputStream);
            csvReader = new CSVReader(inputStreamReader);
            datas = csvReader.readAll();
            getPCC();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // csvReader is still null when open() itself failed, so in that case nothing is closed
            // here.
            if (csvReader != null) {
                try {
                    csvReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void getPCC() {
        provinceList = new ArrayList<>();
        citysList = new ArrayList<>();
        countysList = new ArrayList<>();
        // 代码长度区分层级：3位省份，6位城市，10位区县
        for (String[] data : datas) {
            // Each row needs at least two columns; codes that are not 3, 6 or 10 characters long
            // are ignored.
            CsvInfo info = new CsvInfo(data[0], data[1]);
            if (data[0].length() == 3) provinceList.add(info);
            else if (data[0].length() == 6) citysList.add(info);
            else if (data[0].length() == 10) countysList.add(info);
        }
    }

    public ArrayList<CsvInfo> getprovinces() {
        return provinceList;
    }

    /**
     * Builds a fresh map on each call from province code to its cities in file order; a province
     * with no cities gets an empty list.
     */
    public HashMap<String, List<CsvInfo>> getCitys(){
        HashMap<String,List<CsvInfo>> datas = new HashMap<>();

        for (CsvInfo info : provinceList) {
            List<CsvInfo> citys = new ArrayList<>();
            String provinceCode = info.getCode();
            for (CsvInfo city : citysList) {
                String code = city.getCode();
                if (code.startsWith(provinceCode)) {
                    citys.add(city);
                }
            }
            datas.put(provinceCode,citys);
        }

        return datas;
    }

    public HashMap<String, List<CsvInfo>> getCountys(){
        HashMap<String,List<CsvInfo>> datas = new HashMap<>();

        for (CsvInfo info : citysList) {
            List<CsvInfo> countys = new ArrayList<>();
            String cityCode = info.getCode();
            for (CsvInfo county : countysList) {
                String code = county.getCode();
                if (code.startsWith(cityCode)) {
                    countys.add(county);
                }
            }
            datas.put(cityCode,countys);
        }

        return datas;
    }

    public CsvInfo getprovinceInfo(String provinceName) {

        for(int i=0;i<provinceList.size();i++){
            // The input may be longer than the stored name and still match. The first hit wins,
            // and null is returned if none matches.
            if(provinceName.contains(provinceList.get(i).getAreaName())){
                return provinceList.get(i);
            }
        }
        return null;
    }


    public String getCityCode(String cityName,String provinceCode) {
        for(int i=0;i<citysList.size();i++){
            String cityName222 = citysList.get(i).getAreaName();
            String codeCity = citysList.get(i).getCode();
            // The input city name only has to contain the stored name, unlike
            // ReadFile.getCityCode, which requires equality. The first three code digits must
            // equal provinceCode exactly: provinceCode 110 matches city 110100.
            if( cityName.contains(cityName222) && codeCity.substring(0,3).equals(provinceCode)){
                return citysList.get(i).getCode();
            }
        }
        return "";
    }

    /**
     * Takes the name first and the city code second. Both the exact name and the 6-digit prefix
     * must match; otherwise an empty string is returned.
     */
    public String getCountyCode(String countyName,String cityCode) {

        for(int i=0;i<countysList.size();i++){
            String countyName222 = countysList.get(i).getAreaName();
            String codeCity = countysList.get(i).getCode();
            if( countyName222.equals(countyName) && codeCity.substring(0,6).equals(cityCode)){
                return countysList.get(i).getCode();
            }
        }
        return "";
    }

}

/*
 * Turns a province, city and district XML document into a list of ProvinceModel objects while a
 * SAX parser streams it. On each opening tag, startElement creates a fresh model and stores its
 * attributes. On each closing tag, endElement attaches the finished model to its parent: district
 * into the current city, city into the current province, and province into the result list. The
 * three current-model fields are the state shared by the two callbacks, so the XML must nest
 * districts inside cities inside provinces.
 */
package com.zenvidor.hongyan.android.function.mine.util;

import com.zenvidor.hongyan.android.function.mine.bean.CityModel;
import com.zenvidor.hongyan.android.function.mine.bean.DistrictModel;
import com.zenvidor.hongyan.android.function.mine.bean.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Xml文件的解析类
 *
 */
public class RegionXmlParser extends DefaultHandler {

    /**
     * Results build up across parses, so a second document parsed with the same handler is
     * appended to this list. getProvinces returns this list object itself.
     */
    private List<ProvinceModel> provinces = new ArrayList<ProvinceModel>();
    /**
     * These start as placeholder objects and are replaced at each matching opening tag. They hold
     * the element being built only between its start and end tags.
     */
    ProvinceModel province = new ProvinceModel();

    CityModel city = new CityModel();

    DistrictModel district = new DistrictModel();

    public List<ProvinceModel> getProvinces() {
        return provinces;
    }

    @Override
    public void startDocument() throws SAXException {
    }


    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Tags are matched on qName, so they must read exactly province, city and district, with
        // no namespace prefix.
        if (qName.equals("province")) {
            // 获取节点name属性值
            province = new ProvinceModel();
            // Attributes are read by position, not by name, so name must be the first attribute.
            // Reordering attributes in the XML would store the wrong values.
            province.setName(attributes.getValue(0));
            province.setCityList(new ArrayList<CityModel>());
        } else if (qName.equals("city")) {
            city = new CityModel();
            // 获取节点name属性值
            city.setName(attributes.getValue(0));
            city.setDistrictList(new ArrayList<DistrictModel>());
        } else if (qName.equals("district")) {
            district = new DistrictModel();
            // 获取节点name属性值
            district.setName(attributes.getValue(0));
            // 获取节点zipcode属性值
            district.setZipcode(attributes.getValue(1));
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        // Children are attached when their tag closes, using the object created at the matching
        // start tag. For example, a province A holding city B, which holds district C, yields one
        // province A whose city B contains C.
        if (qName.equals("district")) {
            city.getDistrictList().add(district);
        } else if (qName.equals("city")) {
            province.getCityList().add(city);
        } else if (qName.equals("province")) {
            provinces.add(province);
        }
    }

}

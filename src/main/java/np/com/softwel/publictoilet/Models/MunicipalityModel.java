package np.com.softwel.publictoilet.Models;

/**
 * One row of the municipality table, as the sync fills it and the location spinners list it.
 */
public class MunicipalityModel {
    public String mun_name = "";
    public String mun_code = "";
    public String province_code = "";
    public String district_code = "";

    public String getMun_name() {
        return mun_name;
    }

    public String getMun_code() {
        return mun_code;
    }

    public String getProvince_code() {
        return province_code;
    }

    public String getDistrict_code() {
        return district_code;
    }
}

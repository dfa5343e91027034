package np.com.softwel.publictoilet.Models;

/**
 * One row of the province table, as the sync fills it and the location spinners list it.
 */
public class ProvinceModel {
    public int id;
    public String province_name = "";
    public String province_code = "";

    public String getProvince_name() {
        return province_name;
    }

    public String getProvince_code() {
        return province_code;
    }
}

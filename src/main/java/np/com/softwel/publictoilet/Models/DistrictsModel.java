package np.com.softwel.publictoilet.Models;

/**
 * One row of the districts table, as the sync fills it and the location spinners list it.
 */
public class DistrictsModel {
    public int id;
    public String district_code = "";
    public String district_name = "";
    public String province_code = "";

    public String getDistrict_code() {
        return district_code;
    }

    public String getDistrict_name() {
        return district_name;
    }
}

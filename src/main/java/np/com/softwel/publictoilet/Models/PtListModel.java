package np.com.softwel.publictoilet.Models;

/**
 * One public toilet of a municipality as the portal lists it (pt_list table).
 */
public class PtListModel {
    public int id;
    public String uuid = "";
    public String tole_name = "";
    public String muni_code = "";
    public String dbname = "";

    public String getUuid() {
        return uuid;
    }

    public String getTole_name() {
        return tole_name;
    }

    public String getDbname() {
        return dbname;
    }
}

package np.com.softwel.publictoilet.Models;

/**
 * A report folder's name as the upload and edit lists show it.
 */
public class ReportListviewModel {
    private String report_name;

    public String getReport_name() {
        return report_name;
    }

    public void setReport_name(String report_name) {
        this.report_name = report_name;
    }
}

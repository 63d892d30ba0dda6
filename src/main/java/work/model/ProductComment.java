package work.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One expense of a reimbursement: type (detail), time in ms (rank, 0 unset), amount (summary), reason (title) and image paths (tags). */
public class ProductComment implements Serializable {
    private RegionInfo detail;
    private long rank;
    private String summary;
    private String title = "";
    private List<String> tags = new ArrayList<String>();

    public RegionInfo getDetail() {
        return detail;
    }

    public void setDetail(RegionInfo detail) {
        this.detail = detail;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getTags() {
        return tags;
    }
}

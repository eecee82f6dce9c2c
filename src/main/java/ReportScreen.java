/*
 * Shows a game's results as six labelled lines under a title. prepare must run once before
 * setResults, since setResults writes into the items that prepare creates.
 */
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;

/**
 * Form that shows a game's results under its title.
 */
public final class ReportScreen extends Form {

    /**
     * Same order as the values in setResults; the first label is empty because its value carries
     * "Man".
     */
    private static final String[] LABELS = {"", "$ ", "Time ", "Men ", "Item 1 ", "Item 2 "};
    private StringItem[] results = new StringItem[LABELS.length];

    public ReportScreen(String title) {
        super(title);
    }

    // thêm một dòng cho mỗi kết quả
    public final void prepare() {
        for (int i = 0; i < this.results.length; ++i) {
            this.results[i] = new StringItem(LABELS[i], "");
            // Each result ends its line, so they stack one per row.
            this.results[i].setLayout(Item.LAYOUT_NEWLINE_AFTER);
            this.append(this.results[i]);
        }
    }

    public final void setResults(int manNumber, int money, int totalSeconds, int countThree, int countOne, int countTwo) {
        // manNumber shows one higher (2 gives "Man 3"), and the seconds get an "s" suffix.
        String[] values = {"Man " + (manNumber + 1), "" + money, totalSeconds + "s", "" + countThree, "" + countOne, "" + countTwo};
        for (int i = 0; i < this.results.length; ++i) {
            this.results[i].setText(values[i]);
        }
    }
}

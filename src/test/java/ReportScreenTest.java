/*
 * Fills a report and joins its title, labels and texts with "|" into one string for a single
 * comparison.
 */
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReportScreenTest {

    @Test
    public void showsTheResultsUnderItsTitle() {
        Emulator.start();
        ReportScreen report = new ReportScreen("BOOM");
        report.prepare();
        // manNumber 2 is expected to show as "Man 3".
        report.setResults(2, 1500, 75, 3, 4, 5);
        String shown = report.getTitle();
        for (int i = 0; i < report.size(); ++i) {
            StringItem item = (StringItem) report.get(i);
            shown += "|" + item.getLabel() + item.getText();
        }
        assertEquals("BOOM|Man 3|$ 1500|Time 75s|Men 3|Item 1 4|Item 2 5", shown);
    }
}

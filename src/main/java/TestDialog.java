/*
 * Builds a fixed HTML page and passes it to HtmlOutputDialog with a null first argument and the
 * string "Test". The page holds a heading and a two-column table of ten question names, each worth
 * 5, followed by a bold total of 50.
 */
import view.HtmlOutputDialog;

public class TestDialog {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        // All of the markup goes into one builder, so the dialog receives a single string.
        StringBuilder htmlBuilder = new StringBuilder();
        // The html wrapper is added outside the loop, so it opens and closes once around the
        // contents.
        htmlBuilder.append("<html>");
        // The heading and table are appended once.
        for (int i = 0; i < 1; i++) {
            htmlBuilder.append("<h1>CS170.practice09</h1>");
            htmlBuilder.append("<h2>Summary</h2>");
            // border=1 draws the cell borders.
            htmlBuilder.append("<table border=1>");			
			htmlBuilder.append("<tr>");
            // The header row names the two columns. Each following row puts a question name in the
            // first cell and its maximum score in the second.
            htmlBuilder.append("<th>Question</th>")
					   .append("<th>Max score</th>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveDivision").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
			htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveMirrorString").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveIsPowerOf").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveTripleChar").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveCountShort").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursiveConcatenateAll").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursionTrace1").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursionTrace2").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursionTrace3").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
            htmlBuilder.append("<tr>")
					   .append("<td>").append("RecursionTrace4").append("</td>")
					   .append("<td>").append("5").append("</td>");
            htmlBuilder.append("</tr>");
			// The total is a literal rather than a sum of the rows, so it must be edited by hand
			// if a row or score changes; ten rows of 5 give 50.
			htmlBuilder.append("<tr>")
					   .append("<td>").append("<strong>Total</strong>").append("</td>")
					   .append("<td>").append("<strong>50</strong>").append("</td>");
            htmlBuilder.append("</tr>");			
            htmlBuilder.append("</table>");			
        }
        htmlBuilder.append("</html>");
        // The finished string is handed over in one call, and the program does nothing further
        // with the dialog object.
        new HtmlOutputDialog(null, "Test", htmlBuilder.toString());
    }
    
}

/*
 * Rewrites its body with the leading and trailing whitespace stripped from each line. doAfterBody
 * takes the buffered body, clears it and prints the trimmed text to the enclosing writer. Lines
 * are joined with no separator unless preserve_newlines was set to "true".
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TrimTag extends BodyTagSupport {
  private boolean preserve_newlines;

  public int doAfterBody() throws JspException {
    BodyContent bc = getBodyContent();
    String body = bc.getString();
    bc.clearBody();
    String new_body = trimBody(body);
    try{
      getPreviousOut().print(new_body);
    }catch(IOException ioe){
      throw new JspException(ioe);
    }
    return EVAL_BODY_INCLUDE;
  }

  /**
   * Only the exact string "true" turns the flag on; any other value turns it off. A null argument
   * throws.
   */
  public void setPreserve_newlines(String value) {
    preserve_newlines = value.equals("true");
  }



  private String trimBody(String body){
    String[] lines = body.split("\n");
    StringBuffer sb = new StringBuffer("");

    for(int i=0; i<lines.length; i++){
      sb.append(lines[i].trim());
      // No newline follows the last line. Since split drops trailing empty pieces, "  a \n b \n"
      // becomes "a\nb" when newlines are kept and "ab" when they are not.
      if(preserve_newlines && (i<(lines.length-1))){
        sb.append("\n");
      }
    }
    return sb.toString();
  }


}

/*
 * Declares one new scripting variable of type java.util.ArrayList, named by the tag's "name"
 * attribute and visible only after the tag ends.
 */
package pub.tairtags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class YearListTagTEI extends TagExtraInfo {

  public VariableInfo[] getVariableInfo(TagData data) {
    String varname = data.getAttributeString("name");
    VariableInfo[] vis = new VariableInfo[1];
    vis[0] =
      new VariableInfo(varname, "java.util.ArrayList", true, VariableInfo.AT_END);
    return vis;
  }


}

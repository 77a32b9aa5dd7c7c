package pub.tairtags;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

import pub.beans.BeanFactory;

/**
 * Support for DefineBeanTag.
 * Declares the scripting variable named by the tag's "name" attribute,
 * with its class looked up from the "type" attribute.
 * 
 * Here is a sample definition you can place in WEB-INF/web.xml:
  <taglib>
    <taglib-uri>/pub.tld</taglib-uri>
    <taglib-location>/WEB-INF/taglibs/pub.tld</taglib-location>
  </taglib>
 */

public class DefineBeanTagTEI extends TagExtraInfo
{
    /**
     * Declares the variable at translation time as a new variable. AT_END makes it visible after
     * the tag, where process has stored it.
     */
    public VariableInfo[] getVariableInfo(TagData data)
    {
        String variable_name = data.getAttributeString("name");

    // dynamically look up type, based on "type" attribute
        String variable_class = lookupClass(data);

        return new VariableInfo[] {
                new VariableInfo(variable_name, variable_class, true, VariableInfo.AT_END)
            };
    }


    private String lookupClass(TagData data)
    {
        String variable_type = data.getAttributeString("type");
        // Upper-cased in the same way DefineBeanTag upper-cases its type.
        return BeanFactory.getBeanClassName(variable_type.toUpperCase());
    }
}

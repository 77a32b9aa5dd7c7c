/*
 * Prints either an HTML SELECT or a row of radio inputs from two parallel arrays: selections gives
 * the visible labels and selvalues the submitted values, all under the field name. chooseMethod,
 * compared without case, picks the form, and any entry whose value matches chooseThis ignoring
 * case is preselected. Any other method is only logged and nothing is printed. The tag's body is
 * included after the control either way.
 */
package pub.tairtags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import pub.utils.LogFactory;

public class PullDownMenuRadioButton extends TagSupport
{

    private String[] selections;
    private String[] selvalues;
    private String chooseThis;
    private String chooseMethod;
    private String name;

    public int doStartTag()
        throws JspException
    {
        JspWriter out = pageContext.getOut();

        try{
            // chooseMethod must be set before the tag runs; a null value throws
            // NullPointerException here.
            if(chooseMethod.equalsIgnoreCase("select"))
                printSelection(out);
            else if(chooseMethod.equalsIgnoreCase("radio"))
                printRadio(out);
            else
                LogFactory.getLogger(getClass()).warn("Method not recognized");
	}
	catch(IOException e)
	{
            LogFactory.getLogger(getClass()).warn("haha , dana , your tag is not working");
	    throw new JspException("I/O exception "+e.getMessage());
	}

        return EVAL_BODY_INCLUDE;
    }

    public void printSelection(JspWriter out)
        throws IOException
    {
        out.print("<SELECT name='"+name+"'>");
        // The loop runs over the length of selections and indexes selvalues with the same counter,
        // so selvalues must be at least as long or an ArrayIndexOutOfBoundsException is thrown.
        for(int count = 0; count < (selections.length); count++)
        {
            out.print("<OPTION value='"+selvalues[count]+"'");
            // Every matching value is marked, so duplicate values mark more than one option; a
            // null chooseThis marks none.
            if(selvalues[count].equalsIgnoreCase(chooseThis))
                 out.print(" selected");
            out.print(">"+selections[count]+"</OPTION>");
        }
        out.print("</SELECT>");
    }

    public void printRadio(JspWriter out)
        throws IOException
    {
        for(int count = 0; count < (selections.length); count++)
        {
            // Each label comes before its input, with no separator between entries; labels and
            // values are printed as given, without HTML escaping.
            out.print(selections[count]+"<INPUT TYPE='radio' name='"+name+"'");
            out.print(" value='"+selvalues[count]+"'");
            if(selvalues[count].equalsIgnoreCase(chooseThis))
                 out.print(" checked");
            out.print(">");
        }
    }

    public void release()
    {
        // Only the superclass state is reset, so the attributes keep their values until they are
        // set again.
        super.release();
    }

    // set and get methods for variable senstive data
    public void setSelections(String[] selections)
    { this.selections = selections; }

    public String[] getSelections()
    { return this.selections; }

    public void setSelvalues(String[] values)
    { this.selvalues = values; }

    public String[] getSelvalues()
    { return this.selvalues; }

    public void setChooseThis(String chooseThis)
    { this.chooseThis = chooseThis; }

    public String getChooseThis()
    { return this.chooseThis; }

    public void setChooseMethod(String chooseMethod)
    { this.chooseMethod =  chooseMethod; }

    public String getChooseMethod()
    { return this.chooseMethod; }

    public String getName()
    { return this.name; }

    public void setName(String name)
    { this.name = name; }
}

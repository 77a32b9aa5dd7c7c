/*
 * Converts a text file of numbered field lines into tagged lines on standard output. main opens
 * MARC0028-16760.txt and passes each line to format. format picks a branch by the line's first
 * characters, splits the line on delimiters and prints every second token after that branch's tag.
 * A line that fails to split is named on standard error, and reading goes on with the next line.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.StringTokenizer;

public class Marc2Med
{
	BufferedReader in;

    /**
     * Only the first matching branch runs. Lines starting with 100 take the first branch, and a
     * line that does not start with a digit is echoed before any numbered prefix is tried. A line
     * that starts with a digit but has no listed prefix prints nothing.
     */
    public void format(String line)
    {
		try
		{
			if(line.startsWith("100"))
			{
				StringTokenizer st = new StringTokenizer(line,"-\\");
				// Each pass skips one token and takes the next two. For example, 100 a-Smith\Univ
				// splits into 100 a, Smith and Univ, and prints AU -Smith then AD -Univ.
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("AU -" + st.nextToken());
					// If a group runs out of tokens, nextToken throws NoSuchElementException. The
					// catch below ends the line there and names it on standard error.
					System.out.println("AD -" + st.nextToken());
				}
			}
			else if(!line.startsWith("0") && !line.startsWith("1") && !line.startsWith("2") && !line.startsWith("3") && !line.startsWith("4") && !line.startsWith("5") && !line.startsWith("6") && !line.startsWith("7") && !line.startsWith("8") && !line.startsWith("9"))
			{
				// An empty line lands here too, since it starts with no digit, and it prints as an
				// empty line.
				System.out.println(line);
			}
			else if(line.startsWith("650") || line.startsWith("653"))
			{
				StringTokenizer st = new StringTokenizer(line,"-.\002");
				// The period also splits here, so 650 -Plants.Cells gives three tokens. MH -Plants
				// prints, then the next pass skips Cells, finds no token left and throws to the
				// catch.
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("MH -" + st.nextToken());
				}
			}
			else if(line.startsWith("100") || line.startsWith("700"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("AU -" + st.nextToken());
				}
			}
			else if(line.startsWith("242") || line.startsWith("245") || line.startsWith("490"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				// Tokens must come out in pairs. 245 -Title gives two tokens and prints TI -Title
				// alone, while a third token would throw after that.
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("TI -" + st.nextToken());
				}
			}
			else if(line.startsWith("260") || line.startsWith("902"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("SO -" + st.nextToken());
				}
			}
			else if(line.startsWith("362") || line.startsWith("903"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("DP -" + st.nextToken());
				}
			}
			else if(line.startsWith("300"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("PG -" + st.nextToken());
				}
			}
			else if(line.startsWith("022"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("IS -" + st.nextToken());
				}
			}
			else if(line.startsWith("546"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("LA -" + st.nextToken());
				}
			}
			else if(line.startsWith("901"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("URLS -" + st.nextToken());
				}
			}
			else if(line.startsWith("043"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("CY -" + st.nextToken());
				}
			}
			else if(line.startsWith("100"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("AA -" + st.nextToken());
				}
			}
			else if(line.startsWith("520"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("AB -" + st.nextToken());
				}
			}
			else if(line.startsWith("773"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("SO -" + st.nextToken());
				}
			}
			else if(line.startsWith("905"))
			{
				StringTokenizer st = new StringTokenizer(line,"-");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("PT -" + st.nextToken());
				}
			}
			else if(line.startsWith("945"))
			{
				StringTokenizer st = new StringTokenizer(line,"-\\");
				while(st.hasMoreTokens())
				{
					st.nextToken();
					System.out.println("XX -" + st.nextToken());
					// This branch takes four tokens per pass. A short group throws, and the
					// exception ends output for the line.
					System.out.println("VI -" + st.nextToken());
					System.out.println("A3 -" + st.nextToken());
				}
			}
		}
		catch (Exception e)
		{
			// Output already printed for this line stays; only the rest of the line is lost.
			System.err.println("Couldn't format line: " + line);
		}
	}

	public static void main(String[] args)
	{
	    Marc2Med fm = new Marc2Med();
	    String line = "";

		// The name resolves against the working directory, and both readers close when the block
		// ends, even on failure.
		try (FileReader fr = new FileReader("MARC0028-16760.txt");
		    BufferedReader buf = new BufferedReader(fr))
		{
		    while ((line = buf.readLine()) != null)
		    {
				fm.format(line);
			}
		}
		catch (Exception e)
		{
			// Open and read errors go to standard output and end the run.
			System.out.println("Couldn't open stream");
			System.out.println(e);
		}
    }
 }

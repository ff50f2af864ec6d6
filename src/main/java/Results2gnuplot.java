/*
 * Converts a whitespace-separated text file of radius, azimuth-in-degrees and value triples into a
 * gnuplot data file of Cartesian points with base-10 log values. Each parsed line is written as
 * its polar-to-Cartesian point. From the second line on, two points interpolated between the
 * previous and current azimuth follow it. A final pass pads the square around the radius-90 circle
 * with the smallest value seen.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

public class Results2gnuplot {

	public static void main(String[] args) {
		
		System.out.println("Converting MSNsR_v5.dat to results.dat");
		
		try {
						
			File input = new File("MSNsR_v5.dat");
			if (!input.exists()) {
				System.out.println("MSNsR_v5.dat not found, exiting...");
				return;
			}

			FileReader fr = new FileReader(input);	
			BufferedReader br = new BufferedReader( fr );
			
			File output = new File("results.dat");
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			
			String lineS;
			
			double xd, yd ,zd ;
			// mind starts huge so the first value replaces it; with no parsed lines the padding
			// writes log10(1e99) = 99.
			double mind = 1e99, maxd = 1e-99;
			boolean bbeg = true, babsolute = false, bmirror = true;
			double dstep = 0;
			double prevy = 0 ,prevz = 0 ,prevx = 0 ;
			
			while ((lineS=br.readLine())!=null){
				StringTokenizer st = new StringTokenizer(lineS);
				if(st.hasMoreTokens()){
					try{
						// A line with fewer than three tokens throws NoSuchElementException, which
						// escapes this catch and ends the conversion in the outer handler.
						xd = Double.parseDouble(st.nextToken());
						yd = Double.parseDouble(st.nextToken());
						zd = Double.parseDouble(st.nextToken());
					}catch (NumberFormatException e) {
						continue;
					}
							
					if (zd<mind) mind = zd;
					if (zd>maxd) maxd = zd;
					
					if (!bbeg && !babsolute) {
						// The step is fixed once, from the first two azimuths: 0 then 30 degrees
						// gives dstep 10, so every later line adds points at y-10 and y-20.
						dstep = (yd - prevy)/3.;
						babsolute = true;
					}
					
					if (bbeg) bbeg = false;
					
					// plain mode
					double nx = xd * Math.cos(2*Math.PI*yd/360);
					double ny = xd * Math.sin(2*Math.PI*yd/360);
					
					// Columns are written sine first, so azimuth 0 lies along the second axis; a
					// zero value gives -Infinity and a negative one NaN from log10.
					bw.write(ny + "   " + nx + "   " + Math.log10(zd));
					bw.newLine();
					
					if (bmirror && babsolute) {
						nx = xd * Math.cos(2*Math.PI*(yd-dstep)/360);
						ny = xd * Math.sin(2*Math.PI*(yd-dstep)/360);
						// Values blend linearly toward the previous line: two thirds current at
						// y-dstep, one third current at y-2*dstep.
						bw.write(ny + "   " + nx + "   " + Math.log10(2.*zd/3.+prevz/3.));
						bw.newLine();
						nx = xd * Math.cos(2*Math.PI*(yd-2*dstep)/360);
						ny = xd * Math.sin(2*Math.PI*(yd-2*dstep)/360);
						bw.write(ny + "   " + nx + "   " + Math.log10(1.*zd/3.+2*prevz/3.));
						bw.newLine();
					}
					
					
					
					prevy = yd;
					prevx = xd;
					prevz = zd;
				}			
			}	
			
			// set idle parts of circle
			for (double x = -90; x <= 90; x+=1.0){
				for (double y = -90; y <= 90; y+=5){
					// Only grid points beyond radius 90 are padded; with steps of 1 and 5 the grid
					// is denser along the first axis.
					if (Math.sqrt(x*x + y*y) > 90) {
						bw.write(x + "   " + y + "   " + Math.log10(mind));
						bw.newLine();
					} 
				}
			}
			
			br.close();
			bw.close();
			System.out.println("Results converted successfully");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

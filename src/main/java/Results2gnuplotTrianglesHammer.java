/*
 * Reads radius/azimuth/value triples, projects them onto a Hammer ellipse and writes a smoothed
 * gnuplot grid of log10 values; a polar scatter output is used instead when bplain is false. The
 * read loop collects every value in values and its projected coordinates in hX and hY.
 * ringAzimuths and ringValues keep only the latest run of non-decreasing azimuths. After the loop
 * that last ring is added again along latitude 0, and each grid cell is filled by inverse-distance
 * weighting over all collected samples. Output goes to a temporary file that takes the name
 * results_hammer.dat only after it has been closed.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class Results2gnuplotTrianglesHammer {

	public static void main(String[] args) {
		
		System.out.println("Converting MSNsR_v6.dat to results_hammer.dat");
		
		try {
						
			File input = new File("MSNsR_v6.dat");
			if (!input.exists()) {
				System.out.println("MSNsR_v6.dat not found, exiting...");
				return;
			}

			// Degrees by which the projection's central meridian is rotated; it is also written as
			// a fourth column of every grid line.
			double shift = 0;

			

			FileReader fr = new FileReader(input);	
			BufferedReader br = new BufferedReader( fr );
			
			File output = new File("results_hammer.tmp");
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			
			String lineS;
			double xE,yE,zE;
			double mind = 1e99, maxd = 1e-99;
			boolean bbeg = true, babsolute = false, bNoreset = false, bplain = true;
			double dstep = 0, yprev = 0;
			double prevy = 0 ,prevz = 0 ,prevx = 0 ;
			
			Vector<Double> ringAzimuths = new Vector<Double>();
			Vector<Double> ringValues = new Vector<Double>();
			Vector<Double> values = new Vector<Double>();
			Vector<Double> hX = new Vector<Double>();	
			Vector<Double> hY = new Vector<Double>();
			
			double smooth_step = 0.02, smoothness = 0.2;
			
			while ((lineS=br.readLine())!=null){
				StringTokenizer st = new StringTokenizer(lineS);
				if(st.hasMoreTokens()){
					try{
						xE = Double.parseDouble(st.nextToken());										
						yE = Double.parseDouble(st.nextToken());													
						zE = Double.parseDouble(st.nextToken());										
					}catch (NumberFormatException e) {
						continue;
					}
					
					// An azimuth lower than the previous one starts a new ring, so at end of input
					// these lists hold only the last ring.
					if (yE<yprev) {
						ringAzimuths.clear();					
						ringValues.clear();
					}
										
					ringAzimuths.add(yE);
					ringValues.add(zE);
					
					yprev = yE;
					
					values.add(zE);
							
					if (zE<mind) mind = zE;
					if (zE>maxd) maxd = zE;
					
					if (!bbeg && !babsolute) {
						dstep = (yE - prevy)/3.;
						babsolute = true;
					}
					
					if (bbeg) bbeg = false;
					
					// With bNoreset false the flag is cleared on every line, so the interpolated
					// points below are written only when bNoreset is set.
					if (!bNoreset) babsolute = false;
					
					// flat mode
					
					if (bplain)
					{											
												
						// transform to shifted hammer projection
						double yShift = yE - (shift - 180.);
						// A single wrap only covers inputs within one turn of range: with shift 0,
						// azimuth 200 gives 380, wrapped to 20, a longitude of -160 degrees.
						if (yShift < 0) yShift += 360;
						if (yShift > 360) yShift -= 360;

						// The first column is taken as a distance from the pole: 0 maps to
						// latitude 90 degrees, 90 to the equator.
						double lat = (90 - xE) / 180. * Math.PI;

						double lon = (yShift - 180) * Math.PI / 180.;

						
						double hammer_x = hammer_x(lat,lon);
						double hammer_y = hammer_y(lat,lon);
						
						hX.add(hammer_x);					
						hY.add(hammer_y);									
										
					}
					
					else 
					{
						double nx = xE * Math.cos(2*Math.PI*yE/360);
						double ny = xE * Math.sin(2*Math.PI*yE/360);
						
						bw.write(ny + "   " + nx + "   " + Math.log10(zE));
						bw.newLine();
						
						if (babsolute) {
							nx = xE * Math.cos(2*Math.PI*(yE-dstep)/360);
							ny = xE * Math.sin(2*Math.PI*(yE-dstep)/360);
							bw.write(ny + "   " + nx + "   " + Math.log10(2.*zE/3.+prevz/3.));
							bw.newLine();
							nx = xE * Math.cos(2*Math.PI*(yE-2*dstep)/360);
							ny = xE * Math.sin(2*Math.PI*(yE-2*dstep)/360);
							bw.write(ny + "   " + nx + "   " + Math.log10(1.*zE/3.+2*prevz/3.));
							bw.newLine();
						}
						
						prevy = yE;
						prevx = xE;
						prevz = zE;
					}					
				}			
			}	
			
			br.close();		
						
			if (!bplain)
			{
				// some extra points to get rid of distortion 
				for (double radius = 90.; radius < 90*Math.sqrt(2); radius+=5) {
					for (int i=0; i<ringAzimuths.size(); i++){
						double x = radius * Math.cos(ringAzimuths.elementAt(i)/180.*Math.PI);
						double y = radius * Math.sin(ringAzimuths.elementAt(i)/180.*Math.PI);
						if (y>=-90 && y<=90 && x>=-90 && x<=90)
						{
							bw.write(y + "   " + x + "   " + Math.log10(ringValues.elementAt(i)));
							bw.newLine();
						}
					}
				}
			}
			else
			{
				for (int i=0; i<ringAzimuths.size(); i++)
				{														
					double yShift = ringAzimuths.elementAt(i) - (shift - 180.);
					if (yShift < 0) yShift += 360;
					if (yShift > 360) yShift -= 360;

					// Latitude 0 places the last ring's values on the equator of the projection.
					double lat = 0;

					double lon = (yShift - 180.) * Math.PI / 180.;
	
					
					double hammer_x = hammer_x(lat,lon);
					double hammer_y = hammer_y(lat,lon);
					
					hX.add(hammer_x);					
					hY.add(hammer_y);		
					
					values.add(ringValues.elementAt(i));
					
				}
				
				ringAzimuths.clear();					
				ringValues.clear();
				
				// With this scaling the ellipse spans x from -2 to 2 and y up to 1, so the grid
				// covers its upper half in 201 by 48 cells. The 1e-7 allowance keeps the end
				// values despite rounding in the 0.02 steps.
				for (double xS = -2; xS <= 2+1e-7; xS+=smooth_step) {	
					for (double yS = 0.055555; yS <= 1+1e-7; yS+=smooth_step) {
												
						double smoothZ = GetSmoothVal(xS, yS, smoothness, hX, hY, values);						
						
						bw.write(xS + "   " + yS + "   " + Math.log10(smoothZ)+ "   " + shift);
						bw.newLine();

					}
				}
			}
				
			bw.close();
			
			// Any existing result is deleted before the temporary file takes its name.
			File newFile = new File("results_hammer.dat");
			if (newFile.exists())
				newFile.delete();
			output.renameTo(newFile);
			
			System.out.println("Results converted successfully");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Scaled Hammer projection of latitude phi and longitude lambda in radians: phi 0 and lambda
	 * pi give x 2, and phi pi/2 gives y 1.
	 */
	static double hammer_x(double phi, double lambda) {
		return 2.*Math.cos(phi)*Math.sin(lambda/2.)/Math.sqrt(1+Math.cos(phi)*Math.cos(lambda/2.));				
	}
	
	static double hammer_y(double phi, double lambda) {
		return Math.sin(phi)/Math.sqrt(1+Math.cos(phi)*Math.cos(lambda/2.));
	}
	
	/**
	 * Inverse-distance weighting with exponent 1/n, here 1/0.2 = 5. Samples at distances 1 and 2
	 * with values 10 and 40 weigh 1 and 1/32, giving about 10.91. A grid point exactly on a
	 * sample, or empty lists, yields NaN.
	 */
	static double GetSmoothVal(double x, double y, double n, Vector<Double> oX, Vector<Double> oY, Vector<Double> oV){
		double weightSum = 0, weightedSum = 0;
		for (int i=0; i<oX.size(); i++) {
			//Inverse distance smoothing

			double weight = 1./Math.pow(Math.sqrt((x-oX.elementAt(i))*(x-oX.elementAt(i))+
												(y-oY.elementAt(i))*(y-oY.elementAt(i))),
												1/n);
			weightSum += weight;
			weightedSum += weight*oV.elementAt(i);				
		}
		return weightedSum/weightSum;
	}

}

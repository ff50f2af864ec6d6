/*
 * Reads the same radius/azimuth/value triples and, with bplain false, writes them as a polar
 * gnuplot scatter of log10 values into results_polar.dat. Each line is converted from polar to
 * Cartesian as it is read, while ringAzimuths and ringValues track the latest run of
 * non-decreasing azimuths. After the loop that ring is repeated at larger radii to fill the
 * corners of the square around the radius-90 circle. Setting bplain switches to collecting
 * Hammer-projected samples and writing an inverse-distance smoothed grid instead.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class Results2gnuplotTrianglesPolar {

	public static void main(String[] args) {
		
		System.out.println("Converting MSNsR_v6.dat to results_polar.dat");
		
		try {
						
			File input = new File("MSNsR_v6.dat");
			if (!input.exists()) {
				System.out.println("MSNsR_v6.dat not found, exiting...");
				return;
			}

			FileReader fr = new FileReader(input);	
			BufferedReader br = new BufferedReader( fr );
			
			File output = new File("results_polar.dat");
			FileWriter fw = new FileWriter(output);
			BufferedWriter bw = new BufferedWriter(fw);
			
			String lineS;
			
			double xd, yd ,zd ;
			double mind = 1e99, maxd = 1e-99;
			// bNoreset false clears babsolute on every line, so the interpolated points below are
			// never reached unless it is set.
			boolean bbeg = true, babsolute = false, bNoreset = false, bplain = false;
			double dstep = 0;
			double prevy = 0 ,prevz = 0 ,prevx = 0 ;
			double yprev = 0;
			
			Vector<Double> ringAzimuths = new Vector();
			Vector<Double> ringValues = new Vector();
			Vector<Double> values = new Vector();
			Vector<Double> hX = new Vector();	
			Vector<Double> hY = new Vector();
			
			double smooth_step = 0.02, smoothness = 0.2;
			
			while ((lineS=br.readLine())!=null){
				StringTokenizer st = new StringTokenizer(lineS);
				if(st.hasMoreTokens()){
					try{
						xd = Double.parseDouble(st.nextToken());										
						yd = Double.parseDouble(st.nextToken());													
						zd = Double.parseDouble(st.nextToken());										
					}catch (NumberFormatException e) {
						continue;
					}
					
					// A drop in azimuth starts a new ring; only the last ring survives to the
					// padding pass.
					if (yd<yprev) {
						ringAzimuths.clear();					
						ringValues.clear();
					}
										
					ringAzimuths.add(yd);
					ringValues.add(zd);
					
					yprev = yd;
					
					values.add(zd);
							
					if (zd<mind) mind = zd;
					if (zd>maxd) maxd = zd;
					
					if (!bbeg && !babsolute) {
						// dstep is a third of the azimuth gap to the previous line: 10 then 40
						// gives 10, for points at 30 and 20.
						dstep = (yd - prevy)/3.;
						babsolute = true;
					}
					
					if (bbeg) bbeg = false;
					
					if (!bNoreset) babsolute = false;
					
					// flat mode
					
					if (bplain)
					{											
						// Without a shift, azimuth 180 lies at the centre of the projection, and
						// the first column counts down from the pole.
						double lat = (90 - xd) / 180. * Math.PI;

						double lon = (yd - 180) * Math.PI / 180.;
						
						double hammer_x = hammer_x(lat,lon);
						double hammer_y = hammer_y(lat,lon);
						
						hX.add(hammer_x);					
						hY.add(hammer_y);
					}
					
					else 
					{
						double nx = xd * Math.cos(2*Math.PI*yd/360);
						double ny = xd * Math.sin(2*Math.PI*yd/360);
						
						// Sine first puts azimuth 0 on the second axis; a value of zero gives
						// -Infinity.
						bw.write(ny + "   " + nx + "   " + Math.log10(zd));
						bw.newLine();
						
						if (babsolute) {
							nx = xd * Math.cos(2*Math.PI*(yd-dstep)/360);
							ny = xd * Math.sin(2*Math.PI*(yd-dstep)/360);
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

					// Unlike the data points, these ring points are projected with a fixed phi of
					// 5.0 and no latitude conversion.
					double hammer_x = hammer_x(5.0, (ringAzimuths.elementAt(i)-180) * Math.PI / 180.);
					double hammer_y = hammer_y(5.0, (ringAzimuths.elementAt(i)-180) * Math.PI / 180.);
					
					hX.add(hammer_x);					
					hY.add(hammer_y);		
					
					values.add(ringValues.elementAt(i));
					
				}
				
				ringAzimuths.clear();					
				ringValues.clear();
								
			}
			
			if (bplain){
				// Same grid as the Hammer converter but with three columns and no shift; it uses
				// only samples gathered while bplain is set.
				for (double xS = -2; xS <= 2+1e-7; xS+=smooth_step) {	
					for (double yS = 0.055555; yS <= 1+1e-7; yS+=smooth_step) {
												
						double smoothZ = GetSmoothVal(xS, yS, smoothness, hX, hY, values);						
						
						bw.write(xS + "   " + yS + "   " + Math.log10(smoothZ));
						bw.newLine();

					}
				}
			}
			bw.close();

			System.out.println("Results converted successfully");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * phi and lambda are in radians; lambda ±pi at phi 0 gives x ±2.
	 */
	static double hammer_x(double phi, double lambda) {
		return 2.*Math.cos(phi)*Math.sin(lambda/2.)/Math.sqrt(1+Math.cos(phi)*Math.cos(lambda/2.));				
	}
	
	static double hammer_y(double phi, double lambda) {
		return Math.sin(phi)/Math.sqrt(1+Math.cos(phi)*Math.cos(lambda/2.));
	}
	
		
	
	/**
	 * Weights fall off as distance to the power 1/n, so n 0.2 gives 1/d^5 and nearby samples
	 * dominate; coinciding points or empty lists give NaN.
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

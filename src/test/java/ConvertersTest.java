/*
 * Tests three converter programs by writing small input files into the working directory, running
 * each program's main, and parsing its output file back into rows of doubles to check against
 * hand-computed values. The tests share files on disk, so each file-based test rewrites its own
 * input first. The last two tests call the Hammer converter's projection and smoothing helpers
 * directly.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

// Runs in surefire's working directory under target/, where the programs read and write.
public class ConvertersTest {

	/**
	 * Absolute tolerance for every floating-point comparison below.
	 */
	static final double EPS = 1e-9;

	static void write(String name, String text) throws Exception {
		Files.writeString(Path.of(name), text);
	}

	static List<double[]> rows(String name) throws Exception {
		List<double[]> rows = new ArrayList<double[]>();
		for (String line : Files.readAllLines(Path.of(name))) {
			// A blank output line would split into one empty token, so parseDouble would throw and
			// fail the test.
			rows.add(Arrays.stream(line.trim().split("\\s+")).mapToDouble(Double::parseDouble).toArray());
		}
		return rows;
	}

	@Test
	public void results2gnuplotWritesPointsInBetweenAndCorners() throws Exception {
		write("MSNsR_v5.dat", "theta phi value\n30 0 10\n30 90 100\n");
		Results2gnuplot.main(new String[0]);
		List<double[]> rows = rows("results.dat");
		// 30·sin(60°) ≈ 25.98, the coordinate of a radius-30 point placed 60 degrees off an axis.
		double s60 = 30 * Math.sin(Math.PI / 3);
		// The third column is the base-10 log of the value: 10 gives 1 and 100 gives 2.
		assertArrayEquals(new double[] {0, 30, 1}, rows.get(0), EPS);
		assertArrayEquals(new double[] {30, 0, 2}, rows.get(1), EPS);
		// dstep = 90/3: points at 60 and 30 degrees with 2/3 and 1/3 of the value
		assertArrayEquals(new double[] {s60, 15, Math.log10(70)}, rows.get(2), EPS);
		// 10 + (1/3)·90 = 40, so log10(40).
		assertArrayEquals(new double[] {15, s60, Math.log10(40)}, rows.get(3), EPS);
		// After the interpolated points, the rows are fill points outside radius 90 carrying value
		// 1.
		assertArrayEquals(new double[] {-90, -90, 1}, rows.get(4), EPS);
		for (double[] row : rows.subList(4, rows.size())) {
			assertTrue(Math.hypot(row[0], row[1]) > 90);
			assertEquals(1, row[2], EPS);
		}
	}

	@Test
	public void hammerWritesSmoothedGridAndReplacesOldOutput() throws Exception {
		// The stale text is not numeric, so rows() would throw if any of it survived in the
		// output.
		write("results_hammer.dat", "old\n");
		write("MSNsR_v6.dat", "theta phi value\n30 0 10\n30 180 1000\n60 0 100\n60 180 10\n");
		Results2gnuplotTrianglesHammer.main(new String[0]);
		assertFalse(new File("results_hammer.tmp").exists());
		List<double[]> rows = rows("results_hammer.dat");
		// A 201 × 48 grid gives 9648 rows.
		assertEquals(201 * 48, rows.size());
		// The magnitude 2 matches hammer_x at phi = π.
		assertArrayEquals(new double[] {-2, 0.055555}, Arrays.copyOf(rows.get(0), 2), EPS);
		for (double[] row : rows) {
			assertEquals(4, row.length);
			// The inputs' logs run from 1 (value 10) to 3 (value 1000), and every smoothed value
			// must stay in that range.
			assertTrue(row[2] >= 1 - EPS && row[2] <= 3 + EPS);
			assertEquals(0, row[3], 0);
		}
	}

	@Test
	public void polarWritesOneRowPerLineThenLastRingBeyondCircle() throws Exception {
		write("MSNsR_v6.dat", "theta phi value\n30 0 10\n30 45 100\n60 0 1000\n60 45 10\n");
		Results2gnuplotTrianglesPolar.main(new String[0]);
		List<double[]> rows = rows("results_polar.dat");
		double d = Math.sqrt(0.5);
		// 4 input points, then 1 row on azimuth 0, then 8 rows on azimuth 45° for radii 90, 95, …,
		// 125.
		assertEquals(4 + 1 + 8, rows.size());
		assertArrayEquals(new double[] {0, 30, 1}, rows.get(0), EPS);
		// Row 3 is the theta 60, phi 45 input with value 10, so its log is 1.
		assertArrayEquals(new double[] {60 * d, 60 * d, 1}, rows.get(3), EPS);
		// radius 90 to 125 in steps of 5 along the last ring's azimuths, inside the square
		assertArrayEquals(new double[] {0, 90, 3}, rows.get(4), EPS);
		assertArrayEquals(new double[] {90 * d, 90 * d, 1}, rows.get(5), EPS);
		assertArrayEquals(new double[] {125 * d, 125 * d, 1}, rows.get(12), EPS);
	}

	@Test
	public void withoutInputNothingIsWritten() throws Exception {
		// Starting with no inputs and no stale outputs shows that any output file seen afterwards
		// was created by these runs.
		for (String name : new String[] {"MSNsR_v5.dat", "MSNsR_v6.dat", "results.dat", "results_hammer.dat", "results_polar.dat"}) {
			Files.deleteIfExists(Path.of(name));
		}
		Results2gnuplot.main(new String[0]);
		Results2gnuplotTrianglesHammer.main(new String[0]);
		Results2gnuplotTrianglesPolar.main(new String[0]);
		for (String name : new String[] {"results.dat", "results_hammer.dat", "results_hammer.tmp", "results_polar.dat"}) {
			assertFalse(name, new File(name).exists());
		}
	}

	@Test
	public void hammerProjectionAtKnownPoints() {
		assertEquals(0, Results2gnuplotTrianglesHammer.hammer_x(0, 0), EPS);
		assertEquals(0, Results2gnuplotTrianglesHammer.hammer_y(0, 0), EPS);
		assertEquals(2, Results2gnuplotTrianglesHammer.hammer_x(0, Math.PI), EPS);
		assertEquals(0, Results2gnuplotTrianglesHammer.hammer_x(Math.PI / 2, 0), EPS);
		assertEquals(1, Results2gnuplotTrianglesHammer.hammer_y(Math.PI / 2, 0), EPS);
	}

	@Test
	public void smoothingWeighsByInverseDistance() {
		Vector<Double> xs = new Vector<Double>(List.of(1., -1.));
		Vector<Double> ys = new Vector<Double>(List.of(0., 0.));
		// Both points are at distance 1 from the origin, so they weigh equally: (2 + 4) / 2 = 3.
		assertEquals(3, Results2gnuplotTrianglesHammer.GetSmoothVal(0, 0, 0.2, xs, ys, new Vector<Double>(List.of(2., 4.))), EPS);
		xs.set(0, 0.1);
		// The first point now sits at 0.1, inside the 0.2 radius, and its value 10 dominates the
		// result.
		assertTrue(Results2gnuplotTrianglesHammer.GetSmoothVal(0, 0, 0.2, xs, ys, new Vector<Double>(List.of(10., 0.))) > 9.99);
	}
}

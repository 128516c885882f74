package qrcode.detector;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

/**
 * Searches a bit matrix row by row for guard patterns given as run-length ratios.
 */
public abstract class FinderPatternScanner {

  public static final int[] FIRST_ROW_ORDER = {0, 4, 1, 5};
  public static final int[] SECOND_ROW_ORDER = {6, 2, 7, 3};
  public static final int[] FINDER_PATTERN_RATIO = {8, 1, 1, 1, 1, 1, 1, 3};
  public static final int[] ALIGNMENT_PATTERN_RATIO = { 7, 1, 1, 3, 1, 1, 1, 2, 1};
  public static final int[] ROTATION_ORDERS = {0, 180, 270, 90};

  /**
   * Compares measured run lengths with the expected pattern.
   *
   * @return the summed deviation divided by the total run length, or infinity if a run deviates too much
   */
  public static float patternVariance(int[] counters, int[] pattern) {
    // counters and pattern each need at least counters.length entries; extra pattern entries are
    // ignored.
    int total = 0;
    int counterLength = counters.length;
    int totalPattern = 0;
    for (int i = 0; i < counterLength; i++) {
      total += counters[i];
      totalPattern += pattern[i];
    }
    // Rejects runs with less than one pixel per pattern unit.
    if (total < totalPattern) {
      return Float.POSITIVE_INFINITY;
    }
    // 单位
    float unitBarWidth = (float) total / totalPattern;
    // We're going to allow up to 80% variance per square module
    // 方格最大差异，如果超过则无效
    float maxIndividualVariance = 0.8f * unitBarWidth;

    // Example with FINDER_PATTERN_RATIO: counters {17,2,2,2,2,2,2,5} give total 34, unit 2, limit
    // 1.6, deviations 1+1, result 2/34, about 0.06.
    float totalVariance = 0;
    for (int x = 0; x < counterLength; x++) {
      int counter = counters[x];
      float scaledPattern = pattern[x] * unitBarWidth;
      float difference = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
      if (difference > maxIndividualVariance) {
        return Float.POSITIVE_INFINITY;
      }
      totalVariance += difference;
    }
    // Dividing by the pixel total makes the score independent of scale.
    return totalVariance / total;
  }

  /**
   * Scans one row from startX up to searchEnd for alternating runs that match the pattern.
   *
   * @return the start and end column of the match, or null
   */
  public static int[] findGuardPattern(BitMatrix matrix,
                                       int startX,
                                       int startY,
                                       int searchEnd,
                                       int[] pattern,
                                       int[] counters) {
    // counters is reused across calls and needs at least pattern.length entries.
    Arrays.fill(counters, 0, counters.length, 0);
    // step back over at most three set pixels to the left
    int startPatternLength = 3;
    // Moves left while the pixel is set, at most three steps and never past column 0.
    for ( ; matrix.get(startX, startY) && startX > 0 && startPatternLength > 0; startPatternLength--) {
      startX--;
    }
    int patternLength = pattern.length;
    int curIndex = startX;
    int counterPosition = 0;
    // Runs alternate, starting with set pixels; a pixel extends the current run while get differs
    // from isWhite.
    boolean isWhite = false;
    for (; curIndex < searchEnd; curIndex++) {
      if (matrix.get(curIndex, startY) != isWhite) {
        counters[counterPosition]++;
      } else {
        if (counterPosition == patternLength - 1) {
          if (patternVariance(counters, pattern) < 0.42f) {
            // The end is the first column after the last run.
            return new int[]{startX, curIndex};
          }
          // drop the first two runs and keep looking
          startX += counters[0] + counters[1];
          // With eight runs, runs 2 to 7 move to slots 0 to 5; slot 6 takes the run just starting.
          System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
          counters[counterPosition - 1] = 0;
          counters[counterPosition] = 0;
          counterPosition--;
        } else {
          counterPosition++;
        }
        counters[counterPosition] = 1;
        isWhite = !isWhite;
      }
    }
    // If the last run reaches searchEnd, the end is the last scanned column.
    if (counterPosition == patternLength - 1 && patternVariance(counters, pattern) < 0.42f) {
      return new int[]{startX, curIndex - 1};
    }
    return null;
  }

  /**
   * Finds the first and last rows in which the pattern appears at about the same place.
   *
   * @param height      number of rows to search
   * @param searchEnd   column where each row scan ends
   * @param startY      first row to search
   * @param startX      column where the first row scans start
   * @param minRowCount fewest rows the pattern must span
   * @param pattern     expected run lengths
   * @return the four corner points, all null if the pattern spans too few rows
   */
  public static ResultPoint[] findCornerPoints(BitMatrix matrix, int height, int searchEnd, int startY,
      int startX, int minRowCount, int[] pattern) {
    ResultPoint[] resultPoint = new ResultPoint[4];
    boolean found = false;
    int[] counters = new int[pattern.length];
    // Rows are sampled every fifth until one matches.
    for (; startY < height; startY += 5) {
      int[] stateCount = findGuardPattern(matrix, startX, startY, searchEnd, pattern, counters);
      if (stateCount != null) {
        // walk up while the row above still matches
        while (startY > 0) {
          int[] tmpStateCount = findGuardPattern(matrix, startX, --startY, searchEnd, pattern, counters);
          if (tmpStateCount != null) {
            stateCount = tmpStateCount;
          } else {
            startY++;
            break;
          }
        }
        resultPoint[0] = new ResultPoint(stateCount[0], startY);
        resultPoint[1] = new ResultPoint(stateCount[1], startY);
        found = true;
        break;
      }
    }

    // If nothing matched, every corner stays null.
    int stopSearch = startY + 1;
    if (found) {
      int skipped = 0;
      int[] vTopBarCoors = {(int) resultPoint[0].getX(), (int) resultPoint[1].getX()};
      // follow the pattern downwards, allowing short gaps of unmatched rows
      for (; stopSearch < height; stopSearch++) {
        // Starting from the previous left edge lets the pattern drift a few pixels per row.
        int[] stateCount = findGuardPattern(matrix, vTopBarCoors[0], stopSearch, searchEnd, pattern, counters);
        if (stateCount != null && Math.abs(vTopBarCoors[0] - stateCount[0]) < 5
                && Math.abs(vTopBarCoors[1] - stateCount[1]) < 5) {
          vTopBarCoors = stateCount;
          skipped = 0;
        } else {
          // 26 consecutive misses are tolerated; the 27th ends the search.
          if (skipped > 25) {
            break;
          }
          skipped++;
        }
      }
      // Steps back to the last matching row, e.g. match at 40, 27th miss at 67: 67 - 27 = 40.
      stopSearch -= skipped + 1;
      resultPoint[2] = new ResultPoint(vTopBarCoors[0], stopSearch);
      resultPoint[3] = new ResultPoint(vTopBarCoors[1], stopSearch);
    }
    // The span is last row minus first row, so a single matching row counts as 0.
    if (stopSearch - startY < minRowCount) {
      Arrays.fill(resultPoint, null);
    }
    return resultPoint;
  }
}

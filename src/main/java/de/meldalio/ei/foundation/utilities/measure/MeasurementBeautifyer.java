/*
 * Renders a Measurement as indented plain text. getGauges lists gauges in order of netto time,
 * largest first, each with its share of wall time, its gross and netto statistics and its result
 * counts. getSections prints the section tree recursively, with four spaces of indentation for
 * each level.
 */
package de.meldalio.ei.foundation.utilities.measure;

import de.meldalio.ei.foundation.utilities.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MeasurementBeautifyer {

	static final String SEP = " / ";
	static final String TO = " -> ";

	Measurement measurement;

	public MeasurementBeautifyer(Measurement measurement) {
		super();
		this.measurement = measurement;
	}

	public String getGauges() {
		// Wall time runs up to now, not to the measurement's stop time, so percentages describe
		// the measurement so far.
		long elapsedTime = System.currentTimeMillis() - measurement.get_startTime();

		StringBuilder sb = new StringBuilder();
		List<Gauge> gs = new ArrayList<Gauge>(measurement.getGauges().values());
		
		// Sorts by netto time in descending order, so the gauges that took the most time come
		// first.
		Collections.sort(gs, (g1, g2) -> Long.valueOf(g2.getNettoElapsedTime()).compareTo(Long.valueOf(g1.getNettoElapsedTime())));
				
		for (Gauge g : gs)
			append(sb, g, elapsedTime);
		return sb.toString();
	}

	private void append(StringBuilder sb, Gauge g, long elapsedTime) {
		// The share stays -1 when no wall time has passed; otherwise, for example, 250 ms netto
		// out of 1000 ms gives 25.
		int percent = -1;
		if (elapsedTime > 0)
			percent = (int)(g.getNettoElapsedTime() * 100 / elapsedTime);

		// The category must contain at least one "#", as Measure builds it (class name, "#",
		// item); without one, ts[1] is out of range.
		String[] ts = g.getCategory().split("#");
		String className = StringUtil.makeLogClassName(ts[0]);
		String context = ts[1];  
		
		append(sb, 0, percent + "% [" + g.getRuns() + "] " + className + SEP + context);
		
		append(sb, 1, g.getElapsedTime() + 
				       " Elapsed-Time: " + g.getAvarageElapsedTime() + 
				       " (" + g.getMinElapsedTime() + "/" + g.getMaxElapsedTime() + ")");
		append(sb, 1, g.getNettoElapsedTime() + 
				       " Netto-Elapsed-Time: " + g.getAvarageNettoElapsedTime() + 
				       " (" + g.getMinNettoElapsedTime() + "/" + g.getMaxNettoElapsedTime() + ")");
		
		
		List<Map.Entry<String, Integer>> es = new ArrayList<Map.Entry<String, Integer>>(g.getResults().entrySet());
		// Results with the highest counts are printed first.
		Collections.sort(es, (e1, e2) -> e2.getValue().compareTo(e1.getValue()));
		
		for (Map.Entry<String, Integer> e : es) {
			String result = e.getKey();
			int count = e.getValue();
			append(sb, 2, "[" + count + "] " + result);
		}
	}

	public String getSections() {
		StringBuilder sb = new StringBuilder();
		for (Section s : measurement.getSections())
			append(sb, 0, s);
		return sb.toString();
	}

	private void append(StringBuilder sb, int level, Section s) {
		String[] ts = s.getCategory().split("#");
		String className = StringUtil.makeLogClassName(ts[0]);
		String context = ts[1];  
		// A failed section prints "FAILED" on its own line ahead of any result text, and the arrow
		// appears only when there is something to show.
		String result = (s.isFailed() ? "FAILED\n" : "" ) + (s.getResult() !=null ? s.getResult() : "");
		
		append(sb, level, "[" + s.getElapsedTime() + "/" + s.getNettoElapsedTime()+ "]" 
					      + "[" + className + "] " 
					      + context 
					      + "( " + s.getMessage() + ")" 
					      + (result.length() > 0 ? "  ->  " : "" )
					      + result);
		
		for (Section ss : s.getSections())
			append(sb, level+1, ss);
	}

	/**
	 * Indents by four spaces for each level and ends every entry with a newline.
	 */
	private void append(StringBuilder sb, int level, String s) {
		sb.append(StringUtil.makeString(' ', level * 4));
		sb.append(s);
		sb.append('\n');
	}
}

/*
 * Turns StoreStatistics into CSV text and writes it to a file. The header lists ApiVersion, Kind,
 * Count and one column for each State and ProcessingState enum value. Every row has the same
 * columns in the same order. Properties added by enhancers under other names are not written.
 */
package de.meldalio.ei.foundation.resource.statistics;

import de.meldalio.ei.foundation.resource.store.Resource;
import de.meldalio.ei.foundation.utilities.Util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatisticsCsvWriter {
	// manager

	private static final Logger log = LoggerFactory.getLogger(StatisticsCsvWriter.class);

	// members

	char SEP = ';';
	/**
	 * Every field, the last one included, is followed by SEP, so each line ends with the separator
	 * before LF.
	 */
	char LF  = '\n';

	// utilities

	public void write(StoreStatistics ss, String outputFile) {
		try {
			log.info("Writing result to file: {}", outputFile);

			String csv = build(ss);

			// Parent directories are created first, so a path into a new folder still works.
			Util.ensureDirectoryExistForFile(outputFile);
			Util.writeFile(outputFile, csv);
		} catch (Exception e) {
			throw Util.throwx(e, "can't write to file #1", outputFile);
		}
	}

	public String build(StoreStatistics ss) {
		try {
			StringBuilder sb = new StringBuilder();

			sb.append("ApiVersion").append(SEP);
			sb.append("Kind").append(SEP);
			sb.append("Count").append(SEP);

			for (Resource.State s : Resource.State.values()) {
				sb.append("S(" + s.toString() + ")").append(SEP);
			}

			for (Resource.ProcessingState s : Resource.ProcessingState.values()) {
				sb.append("PS(" + s.toString() + ")").append(SEP);
			}

			sb.append(LF);

			for (ResourceStatistics rs : ss.getResources()) {
				sb.append(rs.getApiVersion()).append(SEP);
				sb.append(rs.getKind()).append(SEP);
				sb.append(rs.getCount()).append(SEP);

				for (Resource.State s : Resource.State.values()) {
					appendProperty(sb, rs, "S(" + s.toString() + ")");
				}

				for (Resource.ProcessingState s : Resource.ProcessingState.values()) {
					appendProperty(sb, rs, "PS(" + s.toString() + ")");
				}

				sb.append(LF);
			}

			return sb.toString();
		} catch (Exception e) {
			throw Util.throwx(e, "can't build");
		}
	}

	/**
	 * Writes 0 when the property or its value is missing. A present value must be an Integer, or
	 * the cast throws and build fails.
	 */
	private void appendProperty(StringBuilder sb, ResourceStatistics rs, String name) {
		StatisticsProperty p = rs.getProperty(name);

		if (p == null) {
			sb.append(0);
		} else {
			Integer v = (Integer) p.getValue();

			sb.append(v == null ? 0 : v);
		}
		sb.append(SEP);
	}

	// setter & getter

	public void setSEP(final char SEP) {
		this.SEP = SEP;
	}

	public void setLF(final char LF) {
		this.LF = LF;
	}
}

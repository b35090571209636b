package de.meldalio.ei.foundation.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Embed executor & threads.
 */
public class ExecutorsUtil {
	/**
	 * Overwrites Executors.newFixedThreadPool(int threadPoolSize) by renaming threads.
	 * 
	 * @param  threadPoolSize
	 *             The thread pool size.
	 *             
	 * @param  namePrefix
	 *             The prefix of the thread name.
	 * @return
	 *             The fixed thread pool.
	 */
	public static ExecutorService newFixedThreadPool(int threadPoolSize, String namePrefix) {
		ThreadFactory tf = Executors.defaultThreadFactory();

		return Executors.newFixedThreadPool(threadPoolSize, r -> {
			Thread t = tf.newThread(r);
			// Default factory names look like "pool-1-thread-3". The new name is namePrefix, '-',
			// and the splitter's right part.
			StringSplitter s = new StringSplitter(t.getName(), '-', true);

			t.setName(namePrefix+'-'+s.getRight());

			return t;
		});
	}
	
	/**
	 * Execute es.submit(r) if es is not null else let run r the thread.
	 * 
	 * @param es The executor service.
	 * @param r  The runnable.
	 */
	public static void submit(ExecutorService es, Runnable r) {
		// With no executor, r runs on the caller's thread and its exceptions reach the caller.
		// submit keeps exceptions in the Future, which is dropped here.
		if (es != null) {
			es.submit(r);
		} else {
			r.run();
		}
	}
}

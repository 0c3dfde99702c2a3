import com.wm.app.b2b.server.Service;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.ValuesEmulator;
import com.wm.util.Values;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The start: does the host server's part in invoking one service of this package.
 *
 * InvokeService <service class> [name=value ...] puts the inputs into a pipeline as Strings, invokes
 * the service's _get and prints each output key with its value; on a failure it prints the error
 * and exits 1.
 */
public class InvokeService {

	public static void main(String[] args) {
		try {
			IData pipeline = IDataFactory.create();
			Set<String> inputs = new HashSet<String>();
			for (int i = 1; i < args.length; i++) {
				int eq = args[i].indexOf('=');
				inputs.add(args[i].substring(0, eq));
				ValuesEmulator.put(pipeline, args[i].substring(0, eq), args[i].substring(eq + 1));
			}
			Values out = (Values) Service.doInvoke(args[0], "_get", pipeline);
			for (Map.Entry<String, Object> e : out.entrySet()) {
				if (!inputs.contains(e.getKey()))
					System.out.println(e.getKey() + " = " + Values.render(e.getValue()));
			}
		} catch (Exception e) {
			System.err.println("error: " + e);
			System.exit(1);
		}
	}
}

// Stands in for the app's update server (updates.example:8099/AndroidUpdate/): serves the version
// file kdappinfo.json and the apk files that it names from a folder of files it is given, through
// the HTTP stub (the app reaches it as its HTTP proxy).
package kdstub;

import java.io.File;
import java.nio.file.Files;

import kdstub.HttpStub.Request;
import kdstub.HttpStub.Response;

/** With no folder given, or a name that the folder lacks: 404, as from a server without the file. */
public class UpdateFiles {
	private static volatile File folder;

	UpdateFiles(HttpStub http) {
		http.route("/AndroidUpdate/{name}", this::file);
	}

	/** Serves the files of dir from now on; null serves none. */
	public static void serve(File dir) {
		folder = dir;
	}

	private Response file(Request req) throws Exception {
		File dir = folder;
		File f = dir == null ? null : new File(dir, req.arg(0));
		if (f == null || !f.isFile()) {
			return Response.notFound();
		}
		String type = f.getName().endsWith(".json") ? "application/json; charset=UTF-8"
				: "application/vnd.android.package-archive";
		return Response.bytes(type, Files.readAllBytes(f.toPath()));
	}
}

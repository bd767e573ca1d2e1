/*
 * Drives the chatter services end to end from a list of directories. It opens one project per
 * directory, switches chatter on through the activation manager and polls the statistics events
 * until each existing directory has a drained record or about twenty seconds pass. It then
 * switches chatter off, runs the chatter program once itself against the mailbox, waits longer
 * than a drain interval, reports how many records stayed, and removes those for the working
 * directory.
 */
package example;

import com.intellij.code.provenance.core.activation.ProvenanceActivationManager;
import com.intellij.code.provenance.core.chatter.ChatterRunner;
import com.intellij.internal.statistic.StatisticsLogger;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The chatter job: opens a project for each directory, turns chatter on, waits for the first tick's
 * records to be drained, turns chatter off, and shows that a record left after that stays put.
 */
final class Chatter {
    private Chatter() {
    }

    static void run(List<String> dirs) throws Exception {
        if (dirs.isEmpty()) {
            // An empty list is rejected before any property is set or project opened.
            throw new IndexOutOfBoundsException();
        }
        // Defaults are filled only when unset, so values given with -D take precedence.
        if (System.getProperty("host.system.path") == null) {
            System.setProperty("host.system.path", Files.createTempDirectory("host-system").toString());
        }
        if (System.getProperty("chatter.path") == null && new File("stubs/chatter").canExecute()) {
            System.setProperty("chatter.path", new File("stubs/chatter").getAbsolutePath());
        }
        // The same system-dir/chatter folder that ChatterMailbox creates and drains.
        Path mailbox = PathManager.getSystemDir().resolve("chatter");
        List<String> repos = new ArrayList<>();
        for (String dir : dirs) {
            Path path = Paths.get(dir).toAbsolutePath().normalize();
            ProjectManager.getInstance().open(new Project(String.valueOf(path.getFileName() != null ? path.getFileName() : path), path.toString()));
            // Every argument gets a project, but only existing directories count toward the
            // records expected below.
            if (Files.isDirectory(path)) repos.add(repoField(path));
        }
        Plugins.preloadServices();
        ProvenanceActivationManager manager = ProvenanceActivationManager.getInstance();
        manager.setChatterActive(true);
        // At most 200 waits of 100 ms, about 20 seconds, for one drained event per expected
        // directory.
        for (int i = 0; i < 200 && drained(repos) < repos.size(); i++) {
            Thread.sleep(100);
        }
        System.out.println("observed and drained " + drained(repos) + " of " + repos.size() + " directories");
        manager.setChatterActive(false);

        ChatterRunner runner = ChatterRunner.Companion.fromProvider();
        if (runner == null) {
            System.out.println("chatter not found: set -Dchatter.path=PROGRAM");
            return;
        }
        Path here = Paths.get("").toAbsolutePath();
        runner.run(List.of("observe", "--repo=" + here, "--log-basedir=" + mailbox), here, 10_000);
        // Six seconds exceed the drainer's five-second interval, so a record still present shows
        // that no drainer is running.
        Thread.sleep(6_000);
        try (var left = Files.list(mailbox)) {
            List<Path> records = left.filter(p -> p.toString().endsWith(".json")).toList();
            System.out.println("after chatter is off: " + StatisticsLogger.getEvents().size() + " events, "
                + records.size() + " record left undrained in the mailbox");
            for (Path record : records) {
                // Deletes only the records naming the working directory, which this run produced,
                // and leaves any others.
                if (Files.readString(record).contains(repoField(here))) Files.delete(record);
            }
        }
    }

    /** How a record names its repository. */
    private static String repoField(Path repo) {
        // Backslashes are escaped before quotes, as in JSON, so a path C:\a becomes "repo":"C:\\a"
        // and matches the record text.
        return "\"repo\":\"" + repo.toString().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The drained records of these repositories. */
    private static long drained(List<String> repos) {
        // Counts events that mention any expected repository; an event naming two of them still
        // counts once.
        return StatisticsLogger.getEvents().stream().filter(e -> repos.stream().anyMatch(e::contains)).count();
    }
}

/*
 * Runs queued SQL tasks on one JDBC connection, opened to a SQLite file or a MySQL server when the
 * object is built. Callers add QueryTask objects with enqueue. Each scheduled run drains the queue
 * under a lock, prepares each task's SQL and hands the statement to the task to bind and execute.
 * shutdown cancels the schedule, waits for any drain in progress, drains what is left and closes
 * the connection. execute runs one statement at once on the calling thread.
 */
package ro.syrilor.arcade;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.bukkit.scheduler.BukkitRunnable;

public final class QueryRunner extends BukkitRunnable {
    private boolean mysql;
    private boolean busy;
    private Connection connection;
    private ReentrantLock lock = new ReentrantLock();
    // Filled from the main thread and from binders on the runner's own thread while it drains.
    private Queue queue = new ConcurrentLinkedQueue<>();

    /**
     * Creates the folder if needed and keeps the database in database.db inside it. Any failure,
     * including a missing driver class, is rethrown unchecked.
     */
    public QueryRunner(File folder) {//SQLITE
        try {
            folder.mkdirs();
            Class.forName("org.sqlite.JDBC");
            connection = DriverManager
                    .getConnection("jdbc:sqlite:" + new File(folder, "database.db"));
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public QueryRunner(String database, String path, int port, Properties properties) {//MYSQL
        try {
            Class.forName("com.mysql.jdbc.Driver");
            connection = DriverManager
                    .getConnection("jdbc:mysql://" + database + ":" + port + "/" + path, properties);
            mysql = true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public final boolean isMysql() {
        return mysql;
    }

    public final void enqueue(QueryTask task) {
        // While busy is true, the loop condition in run fails and draining stops for that run.
        busy = true;
        queue.add(task);
        busy = false;
    }

    public final void execute(String query) {
        try (PreparedStatement statement = connection.prepareStatement(query)) {
            statement.executeUpdate();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    public final void shutdown() {
        super.cancel();
        // Spins until a drain on another thread releases the lock, so the final run below does not
        // overlap it.
        while (lock.isLocked()) {
        }
        // Drains whatever is still queued on this thread before the connection closes.
        run();
        try {
            connection.close();
        } catch (SQLException throwables) {
            throwables.printStackTrace();
        }
    }

    @Override
    public final void run() {
        lock.lock();
        // Tasks that binders add during the drain are picked up by this same loop.
        while (!busy && queue.size() > 0) {
            QueryTask queryTask = (QueryTask) queue.remove();
            // Try-with-resources closes each statement after binding. An exception from one task
            // is printed, and the loop goes on with the next task.
            try (PreparedStatement statement = connection.prepareStatement(queryTask.getSql())) {
                queryTask.bind(statement);
            } catch (Exception throwables) {
                throwables.printStackTrace();
            }
        }
        lock.unlock();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

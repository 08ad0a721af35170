package infos.pos.print.utils.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterObserverManager {
    private static final PrinterObserverManager instance = new PrinterObserverManager();

    /**
     * Drivers walk this list from their own threads while observers are added to it.
     */
    private final List<PrinterObserver> observers = new CopyOnWriteArrayList<>();

    private PrinterObserverManager() {
    }

    public static PrinterObserverManager getInstance() {
        return instance;
    }

    public List<PrinterObserver> getObservers() {
        return observers;
    }
}

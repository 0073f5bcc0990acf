package unnamed;

/**
 * Timer tick: dispatches a TIMER sync unless the registry accepts explicit dispatches only.
 */
final class SyncTimerTask implements Runnable {



    public void run()
    {
        if (ChannelRegistry.getDispatchMode() == DispatchMode.EXPLICIT_ONLY) return;
        ChannelRegistry.dispatch(DispatchReason.TIMER);
    }



}

/*
 * Reloads the channel cache from the database, then the message store, through ServiceLocator;
 * applyChannels calls doInBackground directly on its own thread instead of executing the task.
 */
package unnamed;

import android.os.AsyncTask;

final class RefreshTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            ServiceLocator.getInstance().getChannelCache().reloadFromDatabase();
            ServiceLocator.getInstance().getMessageStore().reload();
            return 1;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }
    }

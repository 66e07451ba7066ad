/*
 * Runs a home-screen widget that shows two totals from the database: loans of type "give" as the
 * amount owed and loans of type "take" as the amount owed by the user. onEnabled and onUpdate both
 * rebuild the RemoteViews through showWidget and then push them out. The static fields carry the
 * views, component and manager from showWidget to that update call.
 */
package org.melsalix.myloans;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.database.Cursor;
import android.widget.RemoteViews;

import java.math.BigDecimal;

public class MyWidgetProvider extends AppWidgetProvider {
	
	private BigDecimal Owed, iOwe;
	private static RemoteViews myView;
	private static ComponentName thisWidget;
	private static AppWidgetManager manager;
		
	@Override
	public void onEnabled(Context context) {
		showWidget(context);
		// Updating by ComponentName applies the same views to every placed instance of this
		// widget.
		manager.updateAppWidget(thisWidget, myView);
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager manager,int[] appWidgetIds) {
		super.onUpdate(context, manager, appWidgetIds);
		showWidget(context);
		manager.updateAppWidget(thisWidget, myView);
	}
	
	private void showWidget(Context context){
		myView = new RemoteViews(context.getPackageName(), R.layout.widget);
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		thisWidget = new ComponentName(context, MyWidgetProvider.class);
		manager = AppWidgetManager.getInstance(context);
		Cursor cursor_give = db.getLoansAmounts("give");
		if (cursor_give.moveToFirst()){
			// new BigDecimal(double) keeps the exact binary value, and setScale then rounds
			// half-up to cents. For example, 2.675 is stored as 2.67499999..., so it shows as
			// 2.67.
			Owed = new BigDecimal(cursor_give.getDouble(0));
			Owed = Owed.setScale(2, BigDecimal.ROUND_HALF_UP);
    	}
		cursor_give.close();
		myView.setTextViewText(R.id.widget_Owed_amount, String.valueOf(Owed));
		Cursor cursor_take = db.getLoansAmounts("take");
		if (cursor_take.moveToFirst()){
			iOwe = new BigDecimal(cursor_take.getDouble(0));
			iOwe = iOwe.setScale(2, BigDecimal.ROUND_HALF_UP);
    	}
		cursor_take.close();
		myView.setTextViewText(R.id.widget_iOwe_amount, String.valueOf(iOwe));
	}
}

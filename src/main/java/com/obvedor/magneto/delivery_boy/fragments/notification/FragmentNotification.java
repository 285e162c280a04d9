/*
 * Shows the driver's stored notifications in one list, split into food and non-food tabs, and lets
 * each one be dismissed, accepted or rejected. onResume may drop the notification table after a
 * stored version bump, and then refreshScreen loads all notifications from the database into a
 * shared list that both tab filters read. Each filter builds a new adapter whose click dialog, and
 * a freshly attached swipe helper, deletes the item, updates the main activity's counter and
 * reloads. Accept and reject send JSON POST requests, and onSuccess and onError both reload the
 * screen after handling the reply. The chosen tab is kept on ApplicationContext, so it survives
 * reloads.
 */
package com.obvedor.magneto.delivery_boy.fragments.notification;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.base.OnViewClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.database.beans.NotificationDB;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.FragmentNames;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentNotification extends BaseFragment {

    /**
     * Lazily created shared instance, so fields such as the loaded list and the stored order id
     * live on between uses of getInstance.
     */
    private static FragmentNotification instance;

    public static FragmentNotification getInstance() {
        if (instance == null) {
            instance = new FragmentNotification();
        }
        return instance;
    }

    public View fragmentView;

    TextView tv_noDataFound;
    RecyclerView rv_list;
    AdapterNotification adapterNotification;
    /**
     * Full list from the database, set by refreshScreen; both tab filters read it, so a tab click
     * reuses the last loaded list rather than querying again.
     */
    ArrayList<NotificationDB> notifications;
    /**
     * Used only by onResume to drop the table; fetching and deleting go through dbHelper below.
     */
    private DBHelper helper;
    private TextView tv_food;
    private TextView tv_nonFood;
    DBHelper dbHelper;
    LinearLayout ll_fieldChooser;
    String orderId, orderType;
    /**
     * Kept so the next initSwiping call can detach it before attaching a new one.
     */
    private ItemTouchHelper itemTouchHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment view is stored because initializeView looks up every child view through it.
        fragmentView = inflater.inflate(R.layout.fragment_food_nonfood_list, container, false);
        helper = new DBHelper(getActivity());
        dbHelper = new DBHelper(activity);
        initializeView();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(R.string.notification);
        }
            // Both preference values are parsed as integers; when the update version is higher,
            // the stored current version is moved up to it and the notification table is dropped,
            // so the refresh below loads from an empty table.
            if(Integer.parseInt(PrefSetup.getInstance().getUpdateVersion())> Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
                PrefSetup.getInstance().setDeleteDB("");
                PrefSetup.getInstance().setCurrentVersion(PrefSetup.getInstance().getUpdateVersion());
                helper.dropDataBaseTable();
            }

        // Runs on every resume, so notifications that arrived while the screen was away show up.
        refreshScreen();
    }

    @Override
    public void initializeView() {
        tv_food = (TextView) setTouchNClick(R.id.tv_food, fragmentView);
        tv_nonFood = (TextView) setTouchNClick(R.id.tv_nonFood, fragmentView);
        tv_noDataFound = (TextView) fragmentView.findViewById(R.id.tv_noDataFound);
        rv_list = (RecyclerView) fragmentView.findViewById(R.id.rv_list);

        // A span count of 1 lays the list out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 1);

        rv_list.setHasFixedSize(true);
        rv_list.setLayoutManager(gridLayoutManager);
        rv_list.setItemAnimator(new DefaultItemAnimator());

        // For driver types "c" and "f" (either case) the tab chooser is hidden; the list still
        // shows whichever tab isFoodNotification selects.
        if (PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("c") || PrefSetup.getInstance().getDRIVER_TYPE().equalsIgnoreCase("f")) {
            ll_fieldChooser = (LinearLayout) fragmentView.findViewById(R.id.ll_fieldChooser);
            ll_fieldChooser.setVisibility(View.GONE);
        }

    }

    @Override
    public void refreshScreen() {
        super.refreshScreen();
        // Reloads everything first, so a filter never shows an item that was just deleted.
        notifications = dbHelper.fetchAllNotifications();
        // Reopens the tab last chosen, as stored on ApplicationContext.
        if (ApplicationContext.getInstance().isFoodNotification)
            showFoodNotifications();
        else
            showNonFoodNotifications();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Tab clicks only refilter the current list; they do not reload from the database.
        switch (view.getId()) {
            case R.id.tv_food:
                showFoodNotifications();
                break;

            case R.id.tv_nonFood:
                showNonFoodNotifications();
                break;

            default:
                break;
        }
    }

    public void showFoodNotifications() {
        // Stores the choice first, so any later refreshScreen returns to this tab.
        ApplicationContext.getInstance().isFoodNotification = true;
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        tv_food.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        tv_food.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        tv_nonFood.setBackgroundColor(activity.getResources().getColor(R.color.colorVeryLightGray));
        tv_nonFood.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        getFoodNotificationList();
    }

    private void getFoodNotificationList() {
        ArrayList<NotificationDB> foodNotifications = new ArrayList<>();
        // The match on "food" ignores case; the non-food filter takes exactly the remaining items,
        // so each notification lands in one tab.
        for (NotificationDB notification : notifications) {
            if (notification.getOrderType().equalsIgnoreCase("food"))
                foodNotifications.add(notification);
        }
        setFoodNotificationAdapter(foodNotifications);
    }

    private void setFoodNotificationAdapter(ArrayList<NotificationDB> objects) {
        // An empty result hides the list and shows the food-specific no-data text, leaving the
        // previous adapter in place but invisible.
        if (objects != null && objects.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterNotification = new AdapterNotification(activity, objects, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    // A message made of exactly two parts around "###", such as "A###B", gets
                    // accept and reject buttons; any other message gets a single OK button.
                    String msg[] = ((NotificationDB) object).getMessage().split("###");
                    // The numeric order id is offset to build the dialog title; for order id "42"
                    // this gives 10043 and the title "ORD10043".
                    String s = String.valueOf(Integer.valueOf(((NotificationDB) object).getOrderId()) + 10001);
                    String id = "ORD" + s.substring(0, s.length());
                    try {
                        if (msg.length == 2) {
                            PopupUtils.getInstance().showOkCancelDialog(activity, id, ((NotificationDB) object).getMessage().split("###")[0], FragmentNotification.this.activity.getString(R.string.accept), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The notification is deleted before the request is sent, so
                                    // it leaves the list whatever the server replies.
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());
                                    ((ActivityMain) activity).updateNotificationCounter();
                                    // Stores the id and type for the success dialog, then posts
                                    // the accept request.
                                    acceptOrder(((NotificationDB) object).getOrderId(), ((NotificationDB) object).getOrderType());
                                    refreshScreen();
                                }
                            }, FragmentNotification.this.activity.getString(R.string.reject), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());
                                    ((ActivityMain) activity).updateNotificationCounter();
                                    rejectOrder(((NotificationDB) object).getOrderId(), ((NotificationDB) object).getOrderType());
                                    refreshScreen();
                                }
                            });
                        } else {
                            // Only the text before the first "#" is shown, so a message "A#B"
                            // shows "A".
                            PopupUtils.getInstance().showOkCancelDialog(activity, id, ((NotificationDB) object).getMessage().split("#")[0], FragmentNotification.this.activity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());
                                    ((ActivityMain) activity).updateNotificationCounter();
                                    refreshScreen();
                                }
                            }, "", null);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rv_list.setAdapter(adapterNotification);
            rv_list.setVisibility(View.VISIBLE);
            // Swiping is set up again for each new adapter, because onSwiped reads items from the
            // current one.
            initSwiping();
        } else {
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noFoodNotificationFound));
        }
    }

    public void showNonFoodNotifications() {
        ApplicationContext.getInstance().isFoodNotification = false;
        rv_list.setVisibility(View.GONE);
        tv_noDataFound.setVisibility(View.GONE);
        tv_nonFood.setBackgroundColor(activity.getResources().getColor(R.color.colorWhite));
        tv_nonFood.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
        tv_food.setBackgroundColor(activity.getResources().getColor(R.color.colorVeryLightGray));
        tv_food.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        getNonFoodNotificationList();
    }

    private void getNonFoodNotificationList() {
        ArrayList<NotificationDB> nonFoodNotifications = new ArrayList<>();
        for (NotificationDB notification : notifications) {
            // Anything whose type is not "food" in any letter case counts as non-food.
            if (!notification.getOrderType().equalsIgnoreCase("food"))
                nonFoodNotifications.add(notification);
        }
        setNonFoodNotificationAdapter(nonFoodNotifications);
    }

    private void setNonFoodNotificationAdapter(ArrayList<NotificationDB> objects) {
        if (objects != null && objects.size() > 0) {
            tv_noDataFound.setVisibility(View.GONE);
            adapterNotification = new AdapterNotification(activity, objects, new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {
                    String msg[] = ((NotificationDB) object).getMessage().split("###");
                    // Here the offset is larger and the first digit is dropped; order id "42"
                    // gives 10000042, then "0000042", so the title reads "MAGF0000042".
                    String s = String.valueOf(Integer.valueOf(((NotificationDB) object).getOrderId()) + 10000000);
                    String id = "MAGF" + s.substring(1, s.length());
                    try {
                        // Same two-part "###" rule as the food tab, with the same accept, reject
                        // and OK actions.
                        if (msg.length == 2) {

                            PopupUtils.getInstance().showOkCancelDialog(activity, id, ((NotificationDB) object).getMessage().split("###")[0], FragmentNotification.this.activity.getString(R.string.accept), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());

                                    ((ActivityMain) activity).updateNotificationCounter();
                                    acceptOrder(((NotificationDB) object).getOrderId(), ((NotificationDB) object).getOrderType());
                                    refreshScreen();
                                }
                            }, FragmentNotification.this.activity.getString(R.string.reject), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());

                                    ((ActivityMain) activity).updateNotificationCounter();
                                    rejectOrder(((NotificationDB) object).getOrderId(), ((NotificationDB) object).getOrderType());
                                    refreshScreen();
                                }
                            });
                        } else {
                            PopupUtils.getInstance().showOkCancelDialog(activity, id, ((NotificationDB) object).getMessage().split("#")[0], FragmentNotification.this.activity.getString(R.string.ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dbHelper.deleteNotification(((NotificationDB) object).getId());
                                    ((ActivityMain) activity).updateNotificationCounter();
                                    refreshScreen();
                                }
                            }, "", null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            rv_list.setAdapter(adapterNotification);
            rv_list.setVisibility(View.VISIBLE);
            initSwiping();
        } else {
            // An empty result shows the non-food no-data text instead of the list.
            rv_list.setVisibility(View.GONE);
            tv_noDataFound.setVisibility(View.VISIBLE);
            tv_noDataFound.setText(activity.getString(R.string.noNonFoodNotificationFound));
        }
    }

    private void initSwiping() {

        // Swiping an item left or right deletes the notification
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(0,
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // Returning false keeps dragging from reordering items; only swipes act.
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                // The adapter position is read from the adapter in use when the swipe ends, which
                // refreshScreen replaces afterwards.
                NotificationDB object = adapterNotification.getItem(viewHolder.getAdapterPosition());
                dbHelper.deleteNotification(object.getId());
                ((ActivityMain) activity).updateNotificationCounter();
                // Reloading rebuilds the adapter and calls initSwiping again.
                refreshScreen();
            }
        };
        // The helper of the previous call is detached first, so only one acts on the list.
        if (itemTouchHelper != null)
            itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv_list);

    }

    private void acceptOrder(String orderId, String orderType) {
        showProgressBar();
        // These are kept on the fragment because the success dialog for the accept request navigates with
        // them. Reject does not store them, so they still hold the last accepted order.
        this.orderId = orderId;
        this.orderType = orderType;
        // A failing put is only logged, and the request is still sent with whatever fields were
        // set.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("orderid", orderId);
            jsonObject.put("orderType", orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Code_assignorder ties this call to the accept branch in onSuccess, and Code_rejectorder
        // does the same for reject below.
        new InteractorImpl(activity, this, InteractorConst.Code_assignorder, "Tag_assignorder").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/assignorder", jsonObject, false);
    }

    /**
     * Builds the same three-field body as acceptOrder but does not store the order, and its reply
     * takes the reject branches in onSuccess.
     */
    private void rejectOrder(String orderId, String orderType) {
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("orderid", orderId);
            jsonObject.put("orderType", orderType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_rejectorder, "Tag_rejectorder").makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/rejectorder", jsonObject, false);
    }


    @Override
    public void onSuccess(int requestCode, final ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        // The status match ignores case; any other status goes to the failure branches below.
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            if (InteractorConst.Code_assignorder == requestCode) {
                // Raises the static counter on ActivityMain, then redraws its options menu so the
                // new value can show.
                ActivityMain.mStalkParcel++;
                if (activity instanceof ActivityMain) {
                    ((ActivityMain) activity).invalidateOptionsMenu();
                }
                PopupUtils.getInstance().showOkDialogWithOnCancelCallBack(activity, activity.getString(R.string.alert), responsePacket.getMessage(), activity.getString(R.string.ok), new OnViewClickListener() {

                    @Override
                    public void onViewItemClick(Object object) {
                        // Navigates using the id and type stored by the latest acceptOrder call,
                        // picking the food or non-food detail screen by type.
                        Bundle bundle = new Bundle();
                        bundle.putString("orderId", orderId);
                        if (orderType.equalsIgnoreCase("food")) {
                            ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingFoodOrderDetail, bundle, false, false);
                        } else {
                            ((ActivityMain) activity).replaceFragment(FragmentNames.FragmentOnGoingNonFoodOrderDetail, bundle, false, false);
                        }
                    }
                }, null);
            } else if (InteractorConst.Code_rejectorder == requestCode) {
                PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), responsePacket.getMessage(), activity.getString(R.string.ok));
            }
        } else {
            // For accept and reject the server message is shown in a dialog; other request codes
            // fall through to the error-code switch.
            if (InteractorConst.Code_assignorder == requestCode) {
                PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), responsePacket.getMessage(), activity.getString(R.string.ok));
            } else if (InteractorConst.Code_rejectorder == requestCode) {
                PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), responsePacket.getMessage(), activity.getString(R.string.ok));
            } else
                switch (responsePacket.getErrorCode()) {
                    // Error code 410 shows nothing; every other code shows the server message as a
                    // toast.
                    case 410:
                        break;
                    default:
                        activity.makeToast(responsePacket.getMessage());
                        break;
                }
        }
        // Runs after every reply, so the list matches the database once the request ends.
        refreshScreen();
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        super.onError(requestCode, errorType);
        // A failed request also reloads the list; the notification was already deleted when the
        // button was pressed.
        refreshScreen();
    }
}

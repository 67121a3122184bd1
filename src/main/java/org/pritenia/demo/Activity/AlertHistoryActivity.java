/*
 * Shows push notifications saved in the local database as an expandable list, lets the user turn
 * push reception on or off, and hosts the shared navigation drawer. onCreate binds the views,
 * resets the stored push count and builds the list through displayList, which reads rows via
 * getPushList and addPush. A click on an item opens a dialog that reads the field push, so the
 * Move button acts on the item clicked most recently. The push toggle saves "Y" or "N" in
 * preferences, then sends reqPushFlag; the server's reply comes back through mListener. The back
 * key has to be pressed twice within 3000 ms to close the app.
 */
package org.pritenia.demo.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.List;

import org.pritenia.R;
import org.pritenia.demo.Adapter.AlertHistoryAdapter;
import org.pritenia.demo.Adapter.MenuListAdapter;
import org.pritenia.demo.DB.PushDBAdapter;
import org.pritenia.demo.Domain.MenuList;
import org.pritenia.demo.Domain.Push;
import org.pritenia.demo.Domain.PushFlag;
import org.pritenia.demo.General.Log;
import org.pritenia.demo.General.MESSAGE;
import org.pritenia.demo.Http.BBBClient;
import org.pritenia.demo.Http.BBBClientListener;
import org.pritenia.demo.Lib.BBBLib;
import org.pritenia.demo.Lib.PreferencesLib;
import org.pritenia.demo.Res.ResPushFlag;

public class AlertHistoryActivity extends AppCompatActivity implements View.OnClickListener {

        /**
         * Log tag for the error and state messages written by onClick and mListener.
         */
        private final String TAG = "AlertHistoryActivity";

        private ArrayList<String> mGroupList = null;
        private ArrayList<String> mGroupListDate = null;
        private ArrayList<String> mChildList = null;
        private String mChildListContent = null;

        PreferencesLib pref         = null;
        BBBClient bbc       = null;
        BBBLib bib          = null;

        /**
         * Set to this in onCreate. It is the context for the item dialogs, and mListener checks it
         * for null before reacting to network callbacks.
         */
        AlertHistoryActivity alertHistory       	= null;

        Button push_noti;
        Switch swPushChk;
        ImageView cancel;

        ListView menuList = null;
        /**
         * Time in milliseconds of the last back press, kept as a double. Starting at 0 makes the
         * first press always count as outside the 3000 ms window.
         */
        double initTime = 0;

        private DrawerLayout drawerLayout;
        private View drawerView;

        ImageView menu;
        TextView title;
        ImageView under_line;

        /**
         * Push state after the latest toggle. onClick reloads it from the switch each time, so the
         * switch, not this field, holds the current state.
         */
        boolean isSwitchPush = false;

        private ExpandableListView mListView;

        /**
         * Last push clicked in the list. The Move button's callback reads this field when it runs,
         * not when the dialog is built.
         */
        private Push push;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_alert_history);

                Typeface NanumSquare_ACR_bold = null;
                Typeface NanumSquare_ACR_bold2 = null;
                Typeface NanumSquare_ACR_bold3 = null;

                alertHistory = this;
                pref    = new PreferencesLib(this);
                // mListener is a field initializer, so it is already assigned before onCreate
                // runs, and the client gets a non-null listener.
                bbc = new BBBClient(this, mListener);
                bib     = new BBBLib(this);

                menu = (ImageView) findViewById(R.id.menu);
                // Opening the history sets the stored count of pushes to zero.
                pref.setPushCount(0);

                under_line = (ImageView) getLayoutInflater().inflate(R.layout.list_row, (ViewGroup)findViewById(R.id.list_row)).findViewById(R.id.under_line);

                title = (TextView) findViewById(R.id.title);
                push_noti = (Button) findViewById(R.id.push_noti);
                swPushChk = (Switch) findViewById(R.id.swPushChk);

                menu.setOnClickListener(this);
                push_noti.setOnClickListener(this);

                // The switch starts from the stored flag. Only "Y" turns it on, so any other
                // stored value shows push as off.
                if(pref.getPushFlag().equals("Y"))
                {
                        swPushChk.setChecked(true);
                }
                else
                {
                        swPushChk.setChecked(false);
                }

                menu = (ImageView) findViewById(R.id.menu);

                drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

                drawerView = findViewById(R.id.drawer);

                menuList = (ListView) findViewById(R.id.drawer_menulist);

                // Seven drawer entries in a fixed order. Their position in the list is the order
                // MenuListAdapter receives, and the adapter is also given the count.
                ArrayList<MenuList> menuArr = new ArrayList<MenuList>();
                MenuList menu0 = new MenuList(this.getString(R.string.home));
                MenuList menu1 = new MenuList(this.getString(R.string.bbbVolunteerHowToUse));
                MenuList menu2 = new MenuList(this.getString(R.string.bbbCampaign));
                MenuList menu3 = new MenuList(this.getString(R.string.howToUseApp));
                MenuList menu4 = new MenuList(this.getString(R.string.priteNiaMoreInformation));
                MenuList menu5 = new MenuList(this.getString(R.string.privacyStatement));
                MenuList menu6 = new MenuList(this.getString(R.string.settings));

                menuArr.add(menu0);
                menuArr.add(menu1);
                menuArr.add(menu2);
                menuArr.add(menu3);
                menuArr.add(menu4);
                menuArr.add(menu5);
                menuArr.add(menu6);

                MenuListAdapter menuadapter = new MenuListAdapter(this,R.layout.menu_list_item,menuArr,menuArr.size());

                cancel = (ImageView)drawerView.findViewById(R.id.cancel);
                cancel.setOnClickListener(this);

                menuList.setAdapter(menuadapter);

                // If reading the database fails, the stack trace is printed and the screen still
                // opens, but without an item list.
                try {
                        displayList();
                } catch (Exception e) {
                        e.printStackTrace();
                }

                Typeface NanumSquare_ACR = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_20g);
                NanumSquare_ACR_bold = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_40g);
                NanumSquare_ACR_bold2 = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_60g);
                NanumSquare_ACR_bold3 = ResourcesCompat.getFont(this,R.font.hgggothicssi_pro_80g);

                int lang = pref.getSelectLangPre();

                // The custom typefaces are applied only when the stored language index is neither
                // 2 nor 3. For those two values the layout's own fonts stay.
                if(!(lang == 2) && !(lang == 3)){
                        title.setTypeface(NanumSquare_ACR_bold3);
                        push_noti.setTypeface(NanumSquare_ACR_bold);
                }
        }

        @Override
        public void onClick(View v) {

                if (v == menu) drawerLayout.openDrawer(drawerView);

                if (v == cancel) drawerLayout.closeDrawers();

                // The Button, not the Switch, is the control. The switch has no listener and only
                // shows the state that this branch flips.
                if (v == push_noti) {

                        isSwitchPush = swPushChk.isChecked();

                        // Inverts the current state. For example, a switch that is off becomes
                        // checked, the flag "Y" is saved, and then the server request is sent. The
                        // preference is written before reqPushFlag. Error replies in mListener do
                        // not change it back.
                        if (!isSwitchPush) {
                                isSwitchPush = true;
                                swPushChk.setChecked(true);

                                pref.setPushFlag("Y");
                                Log.e(TAG, "push on");
                                bbc.reqPushFlag();
                        } else {
                                isSwitchPush = false;
                                swPushChk.setChecked(false);

                                pref.setPushFlag("N");
                                Log.e(TAG, "push off");
                                bbc.reqPushFlag();
                        }
                }
        }

        /**
         * Wraps one database row in a Push and appends it. The arguments follow the Push
         * constructor's order. A null list throws NullPointerException, and the exception reaches
         * getPushList's caller.
         */
        private void addPush(List<Push> pushList, String _id, String push_date, String data_title, String data_msg, String data_img_src,
                             String data_url_src, String reg_date, String content_id) throws Exception
        {
                if(pushList == null){
                        throw new NullPointerException("pushList Error");
                }
                pushList.add(new Push(_id, push_date, data_title, data_msg, data_img_src, data_url_src, reg_date, content_id));
        }

        /**
         * Loads every stored push in cursor order into a new list. With an empty table,
         * moveToFirst leaves the cursor after the last row, so the loop is skipped and an empty
         * list is returned.
         */
        private List<Push> getPushList() throws Exception
        {
                List<Push> pushList = new ArrayList<Push>();

                PushDBAdapter pushDBAdapter = new PushDBAdapter(getApplicationContext());
                pushDBAdapter.open();

                Cursor cursor = pushDBAdapter.getAllEntries();

                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {

                        // Columns are read by position, 0 through 7, and mapped in turn to id,
                        // push date, title, message, image source, URL, registration date and
                        // content id. Changing the table's column order would shift these fields.
                        addPush( pushList, cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)
                                , cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(7) );

                        cursor.moveToNext();
                }

                // The cursor is closed before the adapter that opened it.
                cursor.close();
                pushDBAdapter.close();

                return pushList;
        }

        /**
         * Builds the adapter from a fresh read of the database each time it is called. The click
         * listener looks up the Push by group index in that same pushList.
         */
        public void displayList() throws Exception
        {

                //Expandable리스트뷰 객체 생성
                mListView = (ExpandableListView) findViewById(R.id.expandListView);

                List<Push> pushList = getPushList();

                //Context를 포함해 Expandable리스트를 어댑터에 바인드
                AlertHistoryAdapter mAdapter = new AlertHistoryAdapter(this, R.layout.list_row, pushList);

                //리스트뷰에 어댑터 세팅
                mListView.setAdapter(mAdapter);

                //그룹이 펼쳐졌을 경우 이벤트
                mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
                {
                        // Expanding a group does nothing beyond the list's default behavior.
                        @Override
                        public void onGroupExpand(int position)
                        {
                        }
                });

                //항목 클릭 시 알림 내용을 대화상자로 표시
                mListView.setOnChildClickListener( new ExpandableListView.OnChildClickListener()
                {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
                        {
                                // Kept in a field so the Move button callback below opens the URL
                                // of the item clicked most recently. Each group is one push.
                                push = pushList.get(groupPosition);

                                AlertDialog.Builder builder = new AlertDialog.Builder(alertHistory);
                                builder.setCancelable(true);
                                builder.setTitle(bib.fromHtml("<font color='#000000'>" + push.getData_title() + "</font>"));
                                // The message is shown as HTML, so each newline is replaced with a
                                // <br/> tag to keep its line breaks. Title and message are both
                                // wrapped in a black font tag.
                                builder.setMessage(bib.fromHtml("<font color='#000000'>" + push.getData_msg().replace("\n", "<br/>") + "</font>"));

                                // The Move button is added only when the push has a URL that is
                                // neither null nor empty. Without one, the dialog has only the OK
                                // button.
                                if(push.getData_url_src() != null && !push.getData_url_src().equals("")) {

                                        builder.setNegativeButton(R.string.btnMove, new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                        // Opens the URL with ACTION_VIEW, so any app that
                                                        // handles that URI can receive it.
                                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(push.getData_url_src()));
                                                        startActivity(intent);
                                                }
                                        });
                                }

                                builder.setPositiveButton(R.string.btnOk, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                });

                                builder.show();
                                // Returning true marks the child click as handled.
                                return true;
                        }
                });
        }

        /**
         * Receives the replies to reqPushFlag. Network errors are mapped to a toast or a BBBLib
         * dialog. Replies to a push setting are checked by their result code.
         */
        private BBBClientListener mListener = new BBBClientListener() {

                @Override
                public void BBBNetworkError(int REQ_CODE, int ERR_CODE) {

                        Log.e(TAG, "??? ERR_CODE[" + ERR_CODE + "]");

                        // Callbacks are ignored until onCreate has assigned alertHistory.
                        if(alertHistory != null) {
                                if (ERR_CODE == MESSAGE.ERR_EXCPT_CODE) {

                                        bib.CallNetWorkError();

                                } else if (ERR_CODE == MESSAGE.ERROR_NO_USIM) {

                                        Toast.makeText(getApplicationContext(), R.string.tstNoUsimCode, Toast.LENGTH_SHORT).show();

                                } else if (ERR_CODE == MESSAGE.ERR_DUP_CODE) {
                                        Toast.makeText(getApplicationContext(), R.string.tstErrDupCode, Toast.LENGTH_SHORT).show();
                                } else {
                                        // Any code not listed above shows the generic error text,
                                        // with the numeric code added, for example "…ERR_CODE[7]".
                                        Toast.makeText(getApplicationContext(), getString(R.string.tstErrExcptCode) + "ERR_CODE[" + ERR_CODE + "]", Toast.LENGTH_SHORT).show();
                                }
                        }
                }

                @Override
                public void BBBResponse(int CODE, String REQ_NAME, int REQ_ID, Object OBJECT) {

                        Log.e(TAG, ">>> CODE[" + CODE + "] REQ_ID[" + REQ_ID + "]");

                        // 2006: 푸시 수신 설정 요청의 응답
                        if(REQ_ID == MESSAGE.RES_PUSH_FLAG && alertHistory != null) {
                                // For this request ID the payload is expected to be a ResPushFlag.
                                // The cast fails if another type arrives.
                                ResPushFlag res = (ResPushFlag) OBJECT;
                                PushFlag flag = res.getIsUploaded();

                                // "0000" causes no UI action. "E401" calls joinChk. Every other
                                // code, whether listed or not, calls NetWorkError.
                                if(flag.getResult().equals("0000")){
                                }
                                else if(flag.getResult().equals("E101")){
                                        bib.NetWorkError();
                                }
                                else if(flag.getResult().equals("E301")){
                                        bib.NetWorkError();
                                }
                                else if(flag.getResult().equals("E401")){
                                        bib.joinChk();
                                }
                                else if(flag.getResult().equals("E501")){
                                        bib.NetWorkError();
                                }
                                else if(flag.getResult().equals("E502")){
                                        bib.NetWorkError();
                                }
                                else{
                                        bib.NetWorkError();
                                }
                        }
                }
        };


        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                        // Example: a press at t=10000 shows the toast and stores 10000. A second
                        // press at t=12000 is 2000 ms later, which is within the limit, so
                        // finishAffinity closes this activity and those below it in the same
                        // affinity.
                        if(System.currentTimeMillis()-initTime>3000){
                                Toast.makeText(this, R.string.main_back_end, Toast.LENGTH_SHORT).show();
                        }else{
                                ActivityCompat.finishAffinity(this);
                        }
                        // Updated on every back press, so each press starts a new 3000 ms window.
                        initTime = System.currentTimeMillis();
                        return true;
                }
                return super.onKeyDown(keyCode, event);
        }

}

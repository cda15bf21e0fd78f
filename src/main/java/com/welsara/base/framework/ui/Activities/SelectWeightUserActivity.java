/*
 * Lists the weight users stored under the logged-in account, together with a row for the main
 * user. Depending on the mode, tapping a user either records them as the owner of the body data
 * shown or opens FamilyInfoActivity to edit them. The mode comes from the static InfoType, which
 * gotoWeightUsersActivity sets before starting the activity and initView reads. chosenUser holds
 * the previously selected name, and a pick that differs from it also stores main intent 2018 in
 * shared preferences. The list is loaded in initView and reloaded on every resume after the first,
 * so users added or edited elsewhere appear on return.
 */
package com.welsara.base.framework.ui.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.base.framework.R;
import com.welsara.base.framework.dsUtils.BitmapUtil;
import com.welsara.base.framework.dsUtils.SharePreferencesUtil;

import ixdevia.databaselib.dataOperator.WeightUserDataOperator;
import ixdevia.desaypatterns.patterns.IxdeviaLog;
import ixdevia.desaypatterns.patterns.UserInfo;
import ixdevia.desaypatterns.patterns.WeightUserInfo;
import ixdevia.desaypatterns.patterns.dsUtils.IxdeviaUserUtil;

import java.util.List;

public class SelectWeightUserActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageButton as_users_back;
    private ImageView as_add_user_img;
    private ListView as_users_list;
    private LinearLayout user_select_main_ly;
    private UsersListAdapter mUsersListAdapter;
    private WeightUserDataOperator mWeightUserDataOperator;
    private UserInfo mainUser;
    private List<WeightUserInfo> userInfoList;
    private ImageView user_select_main_portrait,user_select_main_selected;
    private TextView user_select_main_nikeName;
    /**
     * Set in onCreate so that the onResume directly following it skips a reload initView has just
     * done.
     */
    private boolean firstIn = false;
    /**
     * Name of the user currently marked as selected: the selected weight user's nickname, or the
     * main user's first name when none is set.
     */
    private String chosenUser = null;

    /**
     * Modes for InfoType. Select mode picks a user for body data; operate mode hides the main-user
     * row and makes list taps open the edit screen.
     */
    public static final int FAMILY_SELECT = 311;
    public static final int FAMILY_OPRATE = 312;


    /**
     * Writes the static mode before starting the activity. Because it is static, the value also
     * applies to any instance created later, until it is changed again.
     */
    public static void gotoWeightUsersActivity(Context context,int type){
        IxdeviaLog.e("gotoFamilyInfoActivity　type = " + type );
        InfoType = type;
        Intent intent = new Intent(context,SelectWeightUserActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        firstIn = true;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstIn != true){
            reInitData();
        }else {
            firstIn = false;
        }
    }

    private void reInitData(){
        // Replaces the list reference. The adapter reads this field on every call, so
        // notifyDataSetChanged shows the new list.
        userInfoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
        IxdeviaLog.e("userInfoList.size = " + userInfoList.size());

        for (WeightUserInfo userInfo:userInfoList ) {
            IxdeviaLog.e("userInfo name = "+userInfo.getNikeName() +",url = " + userInfo.getUserPortraitUrl());
        }

        if (mUsersListAdapter != null){
            mUsersListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Defaults to select mode when gotoWeightUsersActivity has not set it.
     */
    private static int InfoType = FAMILY_SELECT;

    private void initView() {
        as_users_back = (ImageButton) findViewById(R.id.as_users_back);
        as_add_user_img = (ImageView) findViewById(R.id.as_add_user_img);
        user_select_main_portrait = (ImageView)findViewById(R.id.user_select_main_portrait);
        user_select_main_nikeName = (TextView) findViewById(R.id.user_select_main_nikeName);
        user_select_main_selected = (ImageView)findViewById(R.id.user_select_main_selected);
        user_select_main_ly = (LinearLayout)findViewById(R.id.user_select_main_ly);
        if (InfoType == FAMILY_OPRATE){
            user_select_main_ly.setVisibility(View.GONE);
        }

        as_users_list = (ListView) findViewById(R.id.as_users_list);

        mWeightUserDataOperator = new WeightUserDataOperator(this);
        mainUser = IxdeviaUserUtil.loginUser;
        if (IxdeviaUserUtil.selectUserWeightInfo != null){
            chosenUser = IxdeviaUserUtil.selectUserWeightInfo.getNikeName();
        }

        // With no weight user selected, the main user's first name is used, so the main row's mark
        // is shown in that case or when the main user was the choice.
        if (chosenUser == null){
            chosenUser = mainUser.getUserFirstName();
        }
        if (chosenUser.equals(mainUser.getUserFirstName())){
            user_select_main_selected.setVisibility(View.VISIBLE);
        }

       if (mainUser != null){
           user_select_main_nikeName.setText(mainUser.getUserFirstName());
           String portrailUrl = mainUser.getUserPortraitUrl();
           // The portrait is decoded from a local file path. A missing path or an image that fails
           // to decode leaves the layout's default picture.
           if (portrailUrl != null && !portrailUrl.isEmpty()){
               Bitmap mBitmap = BitmapFactory.decodeFile(portrailUrl);
               if (mBitmap != null){
                   user_select_main_portrait.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
               }
           }
       }

        userInfoList = mWeightUserDataOperator.getWeightUsers(IxdeviaUserUtil.loginUser.getUserAccount());
        IxdeviaLog.e("userInfoList.size = " + userInfoList.size());

        for (WeightUserInfo userInfo:userInfoList ) {
            IxdeviaLog.e("userInfo name = "+userInfo.getNikeName() +",url = " + userInfo.getUserPortraitUrl());
        }

        mUsersListAdapter = new UsersListAdapter();
        as_users_list.setAdapter(mUsersListAdapter);
        as_users_list.setOnItemClickListener(this);

        as_users_back.setOnClickListener(this);
        as_add_user_img.setOnClickListener(this);
        user_select_main_ly.setOnClickListener(this);

    }

    /**
     * Back simply finishes, so no selection is saved.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.as_users_back:
                this.finish();
                break;
            case R.id.as_add_user_img:
                goToAddUser();
                break;
            // Choosing the main row stores its first name as the body-data owner and sets the main
            // user's weight info as the selected user. 2018 is stored only when this differs from
            // the previous choice.
            case R.id.user_select_main_ly:
                if (mainUser != null){
                    SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(mainUser.getUserFirstName());
                    IxdeviaUserUtil.setSelectWeightUser(IxdeviaUserUtil.mainUserWeightInfo);
                    if (!mainUser.getUserFirstName().equals(chosenUser)){
                        SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2018);
                    }
                }
                this.finish();
                break;


        }
    }

    private void goToAddUser() {
        // Mode 0 with no name opens the family screen to add a user; in operate mode, list taps
        // pass a nickname and mode 1 instead.
        FamilyInfoActivity.gotoFamilyInfoActivity(this,null,0);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        IxdeviaLog.e("onItemClick position = " + position);
        if (InfoType == FAMILY_OPRATE){
            FamilyInfoActivity.gotoFamilyInfoActivity(this,userInfoList.get(position).getNikeName(),1);
        }else {
            // Select mode stores the tapped nickname in preferences and the WeightUserInfo as the
            // current selection, the same steps the main-row branch takes.
            SharePreferencesUtil.getSharedPreferences(this).setBodyDataWho(userInfoList.get(position).getNikeName());
            IxdeviaUserUtil.setSelectWeightUser(userInfoList.get(position));
            if (!userInfoList.get(position).getNikeName().equals(chosenUser)){
                SharePreferencesUtil.getSharedPreferences(this).setMainIntent(2018);
            }
            finish();
        }
    }

    private class UsersListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return userInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each row is inflated fresh and filled from userInfoList at this position. The
            // selected mark is made visible only on the row whose nickname equals chosenUser.
            View convertView = View.inflate(SelectWeightUserActivity.this,R.layout.weight_user_item,null);
            Holder holder = new Holder();
            holder.user_item_portrait = (ImageView) convertView.findViewById(R.id.user_item_portrait);
            holder.user_item_nikeName = (TextView)convertView.findViewById(R.id.user_item_nikeName);
            holder.user_item_selected = (ImageView)convertView.findViewById(R.id.user_item_selected);


            WeightUserInfo weightUserInfo = userInfoList.get(position);
            if (weightUserInfo != null){
                if (chosenUser != null &&chosenUser.equals(weightUserInfo.getNikeName())){
                    holder.user_item_selected.setVisibility(View.VISIBLE);
                }
                // A row with no portrait path, or with a file that fails to decode, keeps the
                // layout's image.
                if (weightUserInfo.getUserPortraitUrl() != null && !weightUserInfo.getUserPortraitUrl().isEmpty()){
                    Bitmap mBitmap = BitmapFactory.decodeFile(weightUserInfo.getUserPortraitUrl());
                    if (mBitmap != null){
                        holder.user_item_portrait.setImageBitmap(BitmapUtil.toRoundBitmap(mBitmap));
                    }
                }
                holder.user_item_nikeName.setText(weightUserInfo.getNikeName());
            }

            return convertView;
        }

        class Holder{
            ImageView user_item_portrait,user_item_selected;
            TextView user_item_nikeName;
        }
    }

}

/*
 * Contact picking screen with a search box, a select-all label in the title, a next button and a
 * loading bar; ContactPickerActivity_ binds the views and creates searchPresenter. selectState
 * drives the label: 0 shows the cancel text, 1 shows the select-all text, 3 hides it, and 2 is a
 * request to toggle between 0 and 1.
 */
package com.cyrabex.king.android.ui.function.clientmanager;

import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrabex.king.android.presenter.function.clientmanager.ContactPickerAdapter;
import com.cyrabex.king.android.presenter.function.clientmanager.ContactPickerPresenter;

import net.cyrabex.king.android.R;
import net.cyrabex.king.android.base.BaseActivity;
import net.cyrabex.king.android.util.AnalyticsHelper;
import net.cyrabex.king.android.util.Logger;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity(R.layout.contactpicker)
@WindowFeature({Window.FEATURE_NO_TITLE})
public class ContactPickerActivity extends BaseActivity {

    @Bean
    ContactPickerPresenter searchPresenter;

    ContactPickerAdapter contactAdapter;

    @ViewById(R.id.contactpicker_et_searchContent)
    EditText searchInput;
    @ViewById
    Button nextButton;
    @ViewById
    TextView selectAllText;
    @ViewById(R.id.contactpicker_list)
    ListView contactList;
    @ViewById
    ProgressBar loadingBar;


    // 全选按钮的点击的次数。再分析埋点中使用
    private int selectAllClickCount ;
    // Starts at 0; only updateSelectAllState and setSelectState change it.
    int selectState=0;

    @AfterTextChange
    final void onSearchTextChanged(Editable editable){

        // Typing narrows the adapter to filterContacts on the trimmed text. Any non-blank query
        // hides the label, and clearing the query shows the select-all text again, whatever was
        // selected before.
        if (editable != null){
            contactAdapter.setItems(searchPresenter.filterContacts(editable.toString().trim()));

            if (!editable.toString().trim().equals("")) {
                updateSelectAllState(3);
            } else {
                updateSelectAllState(1);
            }
        }
    }
    @Click
    final void onSelectAllClicked(){

        selectAllClickCount++;
        if (selectAllClickCount == 1) {
            AnalyticsHelper.onEvent(this, "MEMBER_MESSAGE_CHOSE_ALL_SINGLE");
        } else if (selectAllClickCount == 2) {
            AnalyticsHelper.onEvent(this, "MEMBER_MESSAGE_CHOSE_ALL_DOUBLE");
        }
        // Example: in state 1 this asks for selectAll(true) and, if that reports success, state 2
        // flips the label to the cancel text (state 0). In state 0 it asks for selectAll(false),
        // and the label returns to state 1.
        boolean b = selectState == 0 ? false:true ;

        boolean selectSuccess =  contactAdapter.selectAll(b);

        if(selectSuccess){
            updateSelectAllState(2);
        }


    }


    public final void setNextEnabled(boolean enabled){
        nextButton.setSelected(enabled);
        nextButton.setClickable(enabled);
    }


    // Reverses the disabled start that ContactPickerActivity_ sets on the search input and the
    // label.
    public final void enableSearch(){
        searchInput.setEnabled(true);
        selectAllText.setClickable(true);
    }
    // The state is stored before it is applied, so passing 2 finds selectState already at 2, not
    // 1, and ends in state 1.
    public final void setSelectState(int state){

        Logger.logInfo("更改title文字,当前state的值为："+state);
        this.selectState = state;

        updateSelectAllState(selectState);


    }



    private void updateSelectAllState(int state) {

        if(state == 0){
            selectAllText.setText("取消全选");
            selectState=state;

            selectAllText.setVisibility(View.VISIBLE);
        }
        else if(state == 1){
            selectAllText.setText("全选");
            selectState=state;

            selectAllText.setVisibility(View.VISIBLE);
        }
        else if(state == 2){
            // State 2 never stores itself; the recursive call stores 0 or 1.
            if(selectState==1){
                updateSelectAllState(0);
            }else{
                updateSelectAllState(1);
            }
            selectAllText.setVisibility(View.VISIBLE);

        }
        else if(state == 3){
            selectAllText.setVisibility(View.GONE);
            selectState=state;

        }

    }

    public final  void setLoading(boolean loading)
    {
        int visible_mode = loading ? View.VISIBLE : View.GONE;
        loadingBar.setVisibility(visible_mode);

    }
}

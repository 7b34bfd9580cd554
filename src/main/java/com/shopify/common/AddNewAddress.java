/*
 * Collects an address in a form that starts blank or is filled from a stored address when opened
 * to edit one. It lets the user pick a country and then a province from lists fetched from a web
 * service. On submit it checks the fields, then builds a checkout from the saved cart and creates
 * and updates it through ShopifyStartPoint.client with the address as both shipping and billing
 * address. Only when the update succeeds is the address added to the JSON list kept in shared
 * preferences and the activity finished with a result. The list dialogs write the chosen ids and
 * codes into fields that add() reads later, and one LinkedList of list rows is shared by the fetch
 * task, the dialog adapter and the click handler.
 */
package com.shopify.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.shopify.R;
import com.shopify.adapter.CountryListAdapter;
import com.shopify.buy.model.Address;
import com.shopify.buy.model.Cart;
import com.shopify.buy.model.CartLineItem;
import com.shopify.buy.model.Checkout;
import com.shopify.buy.model.ProductVariant;
import com.shopify.model.ProductListItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * AddNewAddress class is responsible for adding New Address in Shopify Account
 */
public class AddNewAddress extends AppCompatActivity {
    EditText inputEmail, fname, lName, company, appartment, address, city, zip_code, state, country, contact;
    Gson gson;
    ArrayList<ProductListItem> productListItems;
    Checkout checkOut;
    /**
     * Form values copied out of the EditTexts on each submit in add(); email is also prefilled
     * from the stored user email in onCreate.
     */
    String email, f_name, l_name, company_user, apartment_user, street_1, city_user, zip_code_user, state_user, country_user, phone_user;
    /**
     * Filled from the row tapped in the country or province dialog. countryId is needed before
     * provinces can be requested, and in edit mode add() falls back to the stored address for a
     * code still null.
     */
    String countryCode, countryId, provinceId, provinceCode;
    SharedPreferences.Editor edit;
    SharedPreferences prefs;
    /**
     * Countries are fetched from countryUrl; provinces from stateUrl with "?id=" and the chosen
     * countryId appended.
     */
    String countryUrl = "http://dev.shopdata.example/webservices/countries.php";
    String stateUrl = "http://dev.shopdata.example/webservices/cities.php";
    CountryListAdapter countryListAdapter;
    /**
     * Rows of the latest country or province response, cleared and refilled on each fetch, then
     * indexed by position in the dialog click handler.
     */
    LinkedList<CountryListModel> countryListModels;
    /**
     * Index of the address being edited, read from the POSITION extra, or 1000 when the extra is
     * absent.
     */
    int position;
    /**
     * Copy of the stored list taken before the edited entry is removed, so index position still
     * points at that entry when add() needs its stored codes.
     */
    LinkedList<Address> addresses_List_temporary;
    LinkedList<Address> addresses_List;
    String comingFrom;
    ProgressBar bar;
    Handler pollingHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addnew_address);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        Button add_address_btn = (Button) findViewById(R.id.add_address_btn);

        Intent data = getIntent();
        // The COMING extra decides the mode: "EDIT_ADDRESS" ignoring case means update, any other
        // value means add.
        position = data.getIntExtra("POSITION",1000);
        comingFrom = data.getStringExtra("COMING");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        inputEmail = (EditText) findViewById(R.id.inputEmail);
        fname = (EditText) findViewById(R.id.fname);
        lName = (EditText) findViewById(R.id.lName);
        company = (EditText) findViewById(R.id.company);
        appartment = (EditText) findViewById(R.id.appartment);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
        zip_code = (EditText) findViewById(R.id.zip_code);
        state = (EditText) findViewById(R.id.state);
        country = (EditText) findViewById(R.id.country);
        contact = (EditText) findViewById(R.id.contact);
        bar=(ProgressBar)findViewById(R.id.progressBar);
        // Stored addresses; may be null when none have been saved, which both addNewADDRESSS and
        // the success callback handle.
        addresses_List = new Utility().getAddressList(this);
        countryListModels = new LinkedList<>();
        gson = new Gson();
        pollingHandler=new Handler();

        email= ShopifyPreferences.getUserEmail(this);
        if(!TextUtils.isEmpty(email)){
            inputEmail.setText(email);
        }

        if (comingFrom.equalsIgnoreCase("EDIT_ADDRESS")) {
            getSupportActionBar().setTitle("Update Address");
            add_address_btn.setText(getResources().getString(R.string.update_address));
            // Fields are filled only for positions 0 to 3, so the default of 1000 skips this
            // block.
            if (position <= 3) {
                addresses_List_temporary = new LinkedList<>();
                addresses_List_temporary.addAll(addresses_List);
                fname.setText(addresses_List.get(position).getFirstName());
                lName.setText(addresses_List.get(position).getLastName());
                company.setText(addresses_List.get(position).getCompany());
                appartment.setText(addresses_List.get(position).getAddress2());
                address.setText(addresses_List.get(position).getAddress1());
                city.setText(addresses_List.get(position).getCity());
                zip_code.setText(addresses_List.get(position).getZip());
                state.setText(addresses_List.get(position).getProvince());
                country.setText(addresses_List.get(position).getCountry());
                contact.setText(addresses_List.get(position).getPhone());
                // The entry is dropped from the working list so that saving appends the edited
                // version in its place; the edited address therefore ends up last in the stored
                // list.
                addresses_List.remove(position);
            }
        } else {
            getSupportActionBar().setTitle("Add New Address");
            add_address_btn.setText(getResources().getString(R.string.add_new_address));
        }

        country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new country makes any earlier province choice stale, so the state text is
                // cleared before the fetch.
                state.setText("");
                JSONObject jsonObject = new JSONObject();
                // Countries are requested with an empty JSON body; the task's fromValue "Country"
                // selects the countries parser.
                new CountryAndState(jsonObject,"Country").execute(countryUrl);
            }
        });

        state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String countryText=country.getText().toString();
                // Provinces depend on a country, so the state field does nothing but warn until a
                // country is shown.
                if(TextUtils.isEmpty(countryText)){
                    Toast.makeText(getApplicationContext(),"Select country first",Toast.LENGTH_LONG).show();
                }else{
                   // A country shown only from a stored address, and not picked in this session,
                   // leaves countryId null, so no province request is sent.
                   if(!TextUtils.isEmpty(countryId)){
                       JSONObject jsonObject = new JSONObject();
                       try {
                           jsonObject.put("id",countryId);
                           new CountryAndState(jsonObject,"State").execute(stateUrl.concat("?id=").concat(countryId));
                       } catch (JSONException e) {
                           e.printStackTrace();
                       }
                   }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /***
     * Method add new address
     *
     * @param view
     */
    public void addNewADDRESSS(View view) {
        // At most three addresses may be stored. Because edit mode already removed the edited
        // entry in onCreate, a full list of three counts as two here and editing still goes
        // through. With no stored list the limit check is skipped.
        if (addresses_List != null) {
            if (addresses_List.size() < 3) {
                add();
            } else {
                Toast.makeText(getApplicationContext(), "You can not add more than three Addresses.", Toast.LENGTH_LONG).show();
            }

        } else {
            add();
        }
    }

    /***
     * Method add new address validation
     */
    public void add() {

        email = inputEmail.getText().toString();
        f_name = fname.getText().toString();
        l_name = lName.getText().toString();
        company_user = company.getText().toString();
        apartment_user = appartment.getText().toString();
        street_1 = address.getText().toString();
        city_user = city.getText().toString();
        zip_code_user = zip_code.getText().toString();
        state_user = state.getText().toString();
        country_user = country.getText().toString();
        // In edit mode a country code or province code not picked in the list dialog is read
        // from the stored copy at position, and the province code is taken from getProvince().
        if (comingFrom.equalsIgnoreCase("EDIT_ADDRESS")) {
            if (countryCode == null) {
                countryCode = addresses_List_temporary.get(position).getCountryCode();
            }
            if (provinceCode == null) {
                provinceCode = addresses_List_temporary.get(position).getProvince();
            }
        }
        phone_user = contact.getText().toString();
        // Checks run in this order and stop at the first failure, so one error is shown per tap.
        // Company, apartment and phone are optional.
        if (TextUtils.isEmpty(email)) {
            inputEmail.setError("Enter Email.");
            inputEmail.requestFocus();
        } else if (!Utility.validateEmail(email)) {
            inputEmail.setError("Please enter a valid email.");
            inputEmail.requestFocus();
        } else if (TextUtils.isEmpty(f_name)) {
            fname.setError("Enter first name");
            fname.requestFocus();
        } else if (TextUtils.isEmpty(l_name)) {
            lName.setError("Enter last name");
            lName.requestFocus();
        } else if (TextUtils.isEmpty(street_1)) {
            address.setError("Enter street");
            address.requestFocus();
        } else if (TextUtils.isEmpty(city_user)) {
            city.setError("Enter city");
            city.requestFocus();
        } else if (TextUtils.isEmpty(zip_code_user)) {
            zip_code.setError("Enter zip code");
            zip_code.requestFocus();
        } else if (TextUtils.isEmpty(country_user)) {
            // Country and state are filled through dialogs rather than typed, so their absence is
            // reported with a toast instead of a field error.
            Toast.makeText(getApplicationContext(), "Please select country", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(state_user)) {
            Toast.makeText(getApplicationContext(), "Please select state", Toast.LENGTH_LONG).show();
        } else {

            final Address address = new Address();
            address.setFirstName(f_name);
            address.setLastName(l_name);
            // Blank optional fields are sent as empty strings.
            if(!TextUtils.isEmpty(company_user)){
                address.setCompany(company_user);
            }else{
                address.setCompany("");
            }

            if(!TextUtils.isEmpty(apartment_user)) {
                address.setAddress2(apartment_user);
            }else{
               address.setAddress2("");
            }

            address.setAddress1(street_1);
            address.setCity(city_user);
            address.setZip(zip_code_user);
                // This text is the placeholder set when the server returns no provinces for the
                // chosen country. In that case the province and province code are sent empty
                // instead of provinceCode.
                if(!state_user.equalsIgnoreCase("No need to be select")){
                    address.setProvince(provinceCode);
                    address.setProvinceCode(provinceCode);
                }else{
                    address.setProvince("");
                    address.setProvinceCode("");
                }
            address.setCountryCode(countryCode);
            address.setCountry(country_user);
            if(!TextUtils.isEmpty(phone_user)){
                address.setPhone(phone_user);
            }else {
                address.setPhone("");
            }
            // The cart starts empty and is filled from the saved cart items below. For example,
            // two saved lines with quantities 2 and 1 add both variants with those quantities,
            // while an empty saved list leaves the cart empty.
            Cart cart= new Cart();
            checkOut= new Checkout(cart);
            // Touches are blocked from here until one of the callbacks below clears the flag, so
            // the form cannot be submitted twice while requests run.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            List<CartLineItem> cartLineItems = new Utility().getCartItem(this);
            if(cartLineItems!=null){
                if (cartLineItems.size() > 0) {
                    for (int i = 0; i < cartLineItems.size(); i++) {
                        cart.addVariant(cartLineItems.get(i).getVariant());
                        cart.setVariantQuantity(cartLineItems.get(i).getVariant(),(int)cartLineItems.get(i).getQuantity());
                    }
                }
            }else{
                // With no saved cart list, the first variant of the product currently held by
                // ProductDetail is used with quantity 1.
                List<ProductVariant> productVariants= ProductDetail.productsParceble.getList();
                cart.setVariantQuantity(productVariants.get(0),1);
            }
            bar.setVisibility(View.VISIBLE);
            // Two requests run in sequence: create a checkout, then update it with email,
            // addresses and the web return values. The update is sent only after creation
            // succeeds.
            ShopifyStartPoint.client.createCheckout(checkOut, new retrofit.Callback<Checkout>() {
                @Override
                public void success(final Checkout createdCheckout, Response response) {
                    checkOut = createdCheckout;
                    checkOut.setEmail(email);
                    checkOut.setShippingAddress(address);
                    checkOut.setBillingAddress(address);
                    checkOut.setWebReturnToUrl(getString(R.string.web_return_to_url));
                    checkOut.setWebReturnToLabel(getString(R.string.web_return_to_label));
                    ShopifyStartPoint.client.updateCheckout(checkOut, new retrofit.Callback<Checkout>() {
                        @Override
                        public void success(Checkout checkout, Response response) {
                            checkOut = checkout;
                            String json;
                            // With no stored list a one-element list is written; otherwise the
                            // address is appended. For example, editing index 0 of [A, B, C]
                            // stores [B, C, A'].
                            if (addresses_List == null) {
                                LinkedList<Address> mAddress = new LinkedList<>();
                                mAddress.add(address);
                                json = gson.toJson(mAddress);
                            } else {
                                addresses_List.add(address);
                                json = gson.toJson(addresses_List);
                            }
                            // The JSON replaces any earlier value under ADDRESS_LIST; commit
                            // writes it before the toast and finish.
                            prefs = getSharedPreferences("com.shopify.common", MODE_PRIVATE);
                            edit = prefs.edit();
                            edit.putString("ADDRESS_LIST", json);
                            edit.commit();
                            if (comingFrom.equalsIgnoreCase("EDIT_ADDRESS")) {
                                Toast.makeText(getApplicationContext(), "address updated successfully.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "address added successfully.", Toast.LENGTH_LONG).show();
                            }
                            // The submitted email becomes the stored default, so it prefills the
                            // form next time.
                            ShopifyPreferences.setUserEmail(AddNewAddress.this,email);
                            bar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            // The caller gets result code 112 with reflect=true, and only on this
                            // path; the failure paths leave the activity open.
                            Intent data = new Intent();
                            data.putExtra("reflect", true);
                            setResult(112, data);
                            finish();
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Both failure paths restore touch and the spinner, log the error body
                            // and show the same validation message. Nothing is stored, so the user
                            // can correct the form and submit again.
                            bar.setVisibility(View.INVISIBLE);
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                            Log.e("update checkout:==", ShopifyStartPoint.client.getErrorBody(error));
                            showErrorDialog(getResources().getString(R.string.checkout_address_validation_failed),"");
                        }
                    });
                }

                @Override
                public void failure(RetrofitError error) {
                    bar.setVisibility(View.INVISIBLE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    Log.e("update checkout:==", ShopifyStartPoint.client.getErrorBody(error));
                    showErrorDialog(getResources().getString(R.string.checkout_address_validation_failed),"");
                }
            });
        }
    }

    /**
     * A CountryAndState async task to get list of countries and states from the server.
     */
    public class CountryAndState extends AsyncTask<String, Void, String> {
        /**
         * Request body passed to ConnectAsynchronously: empty for countries, or {"id": countryId}
         * for provinces.
         */
        JSONObject obj;
        /**
         * Selects the parser in onPostExecute: "country" ignoring case reads the countries array,
         * and any other value reads provinces.
         */
        String fromValue;
        public CountryAndState(JSONObject jobj,String fromValue){
            this.obj=jobj;
            this.fromValue=fromValue;
        }

        @Override
        protected String doInBackground(String... urls) {
            // Runs off the main thread; only the first URL given to execute is used.
            return ConnectAsynchronously.connectAsynchronously(urls[0], obj);
        }

        @Override
        protected void onPreExecute() {
            try {
                // Shows progress and blocks touch on the main thread before the request;
                // onPostExecute undoes both on every path.
                bar.setVisibility(View.VISIBLE);
                AddNewAddress.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The response is expected to hold a "countries" or "provinces" array whose items
                // each have id, name and code strings.
                JSONObject jsonResponse = new JSONObject(result);
                if(fromValue.equalsIgnoreCase("country")) {
                    countryListModels.clear();
                    JSONArray jsonArray = jsonResponse.getJSONArray("countries");
                    // Each item becomes a row of name, code and id, in server order, which is also
                    // the dialog order.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsoncountryData = jsonArray.getJSONObject(i);
                        String countryId = jsoncountryData.getString("id");
                        String countryName = jsoncountryData.getString("name");
                        String countryCode = jsoncountryData.getString("code");
                        CountryListModel data = new CountryListModel(countryName, countryCode, countryId);
                        countryListModels.add(data);
                    }
                    showDialog("Country List");
                }else{
                    countryListModels.clear();
                    JSONArray jsonArray = jsonResponse.getJSONArray("provinces");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsoncountryData = jsonArray.getJSONObject(i);
                        String countryId = jsoncountryData.getString("id");
                        String countryName = jsoncountryData.getString("name");
                        String countryCode = jsoncountryData.getString("code");
                        CountryListModel data = new CountryListModel(countryName, countryCode, countryId);
                        countryListModels.add(data);
                    }
                    // A country with no provinces gets placeholder text instead of a dialog. add()
                    // recognises this text and sends an empty province and province code.
                    if(jsonArray.length()>0){
                        showDialog("Provinces");
                    }else{
                        state.setText("No need to be select");
                    }

                }
                // Progress is hidden with GONE here but with INVISIBLE in add(), so the layout may
                // shift differently after each.
                bar.setVisibility(View.GONE);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            } catch (Exception e) {
                // A parse failure or a missing key lands here: progress and touch are restored,
                // and no dialog or placeholder is shown.
                if(bar!=null){
                    bar.setVisibility(View.GONE);
                }
                AddNewAddress.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    public void showDialog(final String ListTitle){

        // Builds a fresh dialog each time, listing whatever countryListModels holds at this
        // moment.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_dialog);
        dialog.setTitle(ListTitle);
        // Only the Cancel button or tapping a row closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The adapter uses the shared list directly, so rows and click positions line up as long
        // as no new fetch clears it while the dialog is open.
        countryListAdapter = new CountryListAdapter(countryListModels, this);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recylerView);

        Button cancelBtn=(Button) dialog.findViewById(R.id.cancelDialogBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(countryListAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                CountryListModel model=countryListModels.get(position);
                // The title passed in decides the target: "Country List" writes the country name,
                // id and code, and any other title writes the province fields.
                if(ListTitle.equalsIgnoreCase("Country List")){
                    country.setText(model.getCountryName());
                    countryId=model.getId();
                    countryCode=model.getCountryCode();
                }else{
                    state.setText(model.getCountryName());
                    provinceId=model.getId();
                    // The row's code is kept as provinceCode, and add() sends it as both province
                    // and province code.
                    provinceCode=model.getCountryCode();
                }
                // The dialog closes as soon as a row is picked.
                dialog.cancel();
            }

            @Override public void onItemLongPress(View childView, int position) {
            }
        }));

    }

    /***
     * Method show Error Message
     *
     * @param message Error Message
     */
    public void showErrorDialog(String message,String comingFrom) {
        // The error alert is shown with a transparent window background and no cancel on outside
        // touch.
        final AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.Theme_AlertDialog).create();
        alertDialog.setTitle("Error!");
        alertDialog.setMessage(message);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Hides progress again in case a pending request showed it before the alert
                // appeared.
                bar.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
        // Every key press is consumed by returning true, so the back key never closes the alert
        // and only OK dismisses it.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    alertDialog.setCancelable(false);
                }
                return true;
            }
        });
        alertDialog.show();
    }
}

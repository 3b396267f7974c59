/*
 * A plain data holder shared by several list screens. Each constructor fills only the fields for
 * one kind of row and leaves the rest at null or 0. Buy_points uses the (id, Urlimg, title,
 * min_point, price) form.
 */
package com.zentetec.arbahk;

public class ListItem {

    int img , id;
    String title_o, dsc;



    String Urlimg ,title,dscption,urlOffer,PackageN,country,country_user;
    String name_user, email_user;
    int id_offer,Point,TimeView,min_point,point_rem,installs,point_user;
    String price;


    public ListItem(int img, String title_o, String dsc) {

        this.img = img;
        this.title_o = title_o;
        this.dsc = dsc;

    }

    /**
     * Offer row: fills only the offer fields, leaving the user and price fields unset.
     */
    public ListItem(int id_offer, String Urlimg, String title, String dscption, int Point, int TimeView, String urlOffer,String PackageN,int point_rem,int installs,String country) {
        this.id_offer = id_offer;
        this.Urlimg = Urlimg;
        this.title = title;
        this.dscption = dscption;
        this.Point = Point;
        this.TimeView = TimeView;
        this.urlOffer = urlOffer;
        this.PackageN = PackageN;
        this.point_rem = point_rem;
        this.installs = installs;
        this.country = country;

    }

    /**
     * User row: sets only name, email, points and country.
     */
    public ListItem(String name_user, String email_user, int point_user, String country_user ){
        this.name_user = name_user;
        this.email_user = email_user;
        this.point_user = point_user;
        this.country_user = country_user;



    }
    /**
     * Buy_points passes the server's "category" as title and "points" as min_point, and keeps
     * price as the server's string.
     */
    public ListItem(int id, String Urlimg, String title, int min_point, String price ){
        this.id = id ;
        this.Urlimg = Urlimg;
        this.title = title;
        this.min_point = min_point ;
        this.price = price ;
    }

    public ListItem(int img, String title_o) {
        this.img = img;
        this.title_o = title_o;
    }

}

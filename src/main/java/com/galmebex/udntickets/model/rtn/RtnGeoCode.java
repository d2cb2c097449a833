/*
 * Models a geocoding reply as a tree of Gson-mapped beans. It holds a list of results, each with a
 * formatted address, a place id, type tags, address components and a geometry. The geometry holds
 * a point location and a viewport given by north-east and south-west corners. Unlike the other
 * response models, it extends the BaseRtn from base.extra. Every nested class is Serializable, as
 * Java serialization of the whole tree requires for each object reachable from a field. When Gson
 * reads it through the implicit no-arg constructors, missing keys leave strings at "", doubles at
 * 0.0, and lists and nested beans null.
 */
package com.galmebex.udntickets.model.rtn;

import com.google.gson.annotations.SerializedName;
import com.galmebex.udntickets.base.extra.BaseRtn;

import java.io.Serializable;
import java.util.List;

public class RtnGeoCode extends BaseRtn implements Serializable {

    /**
     * Stays null until set or until the JSON holds a results key, so callers must check for null
     * before iterating. An empty JSON array gives an empty list.
     */
    @SerializedName("results")
    private List<ResultsBean> results;
    /**
     * Read only from the JSON key g_status and reached through getStatus and setStatus, whose
     * names drop the g_ prefix. A key named status would not fill it.
     */
    @SerializedName("g_status")
    private String g_status = "";

    public List<ResultsBean> getResults() {
        return results;
    }

    public String getStatus() {
        return g_status;
    }

    public void setResults(List<ResultsBean> results) {
        this.results = results;
    }

    public void setStatus(String g_status) {
        this.g_status = g_status;
    }

    /**
     * One entry of results. formatted_address and place_id start empty, while types,
     * address_components and geometry stay null when their keys are missing.
     */
    public static class ResultsBean implements Serializable {

        @SerializedName("formatted_address")
        private String formatted_address = "";
        @SerializedName("place_id")
        private String place_id = "";
        @SerializedName("types")
        private List<String> types;
        @SerializedName("address_components")
        private List<AddressComponentsBean> address_components;
        @SerializedName("geometry")
        private GeometryBean geometry;

        public List<AddressComponentsBean> getAddress_components() {
            return address_components;
        }

        public String getFormatted_address() {
            return formatted_address;
        }

        public GeometryBean getGeometry() {
            return geometry;
        }

        public String getPlace_id() {
            return place_id;
        }

        public List<String> getTypes() {
            return types;
        }

        public void setAddress_components(List<AddressComponentsBean> address_components) {
            this.address_components = address_components;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public void setGeometry(GeometryBean geometry) {
            this.geometry = geometry;
        }

        public void setPlace_id(String place_id) {
            this.place_id = place_id;
        }

        public void setTypes(List<String> types) {
            this.types = types;
        }

        /**
         * One part of an address. It holds a long and a short form of its name, read from
         * long_name and short_name, and its own list of type tags.
         */
        public static class AddressComponentsBean implements Serializable {

            @SerializedName("long_name")
            private String long_name = "";
            @SerializedName("short_name")
            private String short_name = "";
            @SerializedName("types")
            private List<String> types;

            public String getLong_name() {
                return long_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public List<String> getTypes() {
                return types;
            }

            public void setLong_name(String long_name) {
                this.long_name = long_name;
            }

            public void setShort_name(String short_name) {
                this.short_name = short_name;
            }

            public void setTypes(List<String> types) {
                this.types = types;
            }
        }

        /**
         * Describes where a result lies: location is a single point, viewport is a box given by
         * two corners, and location_type is a plain string tag.
         */
        public static class GeometryBean implements Serializable {

            @SerializedName("location")
            private LocationBean location;
            @SerializedName("location_type")
            private String location_type = "";
            @SerializedName("viewport")
            private ViewportBean viewport;

            public LocationBean getLocation() {
                return location;
            }

            public String getLocation_type() {
                return location_type;
            }

            public ViewportBean getViewport() {
                return viewport;
            }

            public void setLocation(LocationBean location) {
                this.location = location;
            }

            public void setLocation_type(String location_type) {
                this.location_type = location_type;
            }

            public void setViewport(ViewportBean viewport) {
                this.viewport = viewport;
            }

            /**
             * A point read from the keys lat and lng. A missing key leaves 0.0, which a caller
             * cannot tell apart from a real zero coordinate.
             */
            public static class LocationBean implements Serializable {

                @SerializedName("lat")
                private double lat;
                @SerializedName("lng")
                private double lng;

                public double getLat() {
                    return lat;
                }

                public double getLng() {
                    return lng;
                }

                public void setLat(double lat) {
                    this.lat = lat;
                }

                public void setLng(double lng) {
                    this.lng = lng;
                }
            }

            /**
             * A box given by its north-east and south-west corners. Either corner stays null when
             * its key is missing, so reading its coordinates needs a null check.
             */
            public static class ViewportBean implements Serializable {

                @SerializedName("northeast")
                private NortheastBean northeast;
                @SerializedName("southwest")
                private SouthwestBean southwest;

                public NortheastBean getNortheast() {
                    return northeast;
                }

                public SouthwestBean getSouthwest() {
                    return southwest;
                }

                public void setNortheast(NortheastBean northeast) {
                    this.northeast = northeast;
                }

                public void setSouthwest(SouthwestBean southwest) {
                    this.southwest = southwest;
                }

                /**
                 * getLat and getLng return values read from the JSON keys n_lat and n_lng, so
                 * inside northeast only those key names fill this corner. The accessor names
                 * follow LocationBean rather than the field names.
                 */
                public static class NortheastBean implements Serializable {

                    @SerializedName("n_lat")
                    private double n_lat;
                    @SerializedName("n_lng")
                    private double n_lng;

                    public double getLat() {
                        return n_lat;
                    }

                    public double getLng() {
                        return n_lng;
                    }

                    public void setLat(double n_lat) {
                        this.n_lat = n_lat;
                    }

                    public void setLng(double n_lng) {
                        this.n_lng = n_lng;
                    }
                }

                /**
                 * Same shape as NortheastBean, but read from the keys s_lat and s_lng; missing
                 * keys leave both at 0.0.
                 */
                public static class SouthwestBean implements Serializable {

                    @SerializedName("s_lat")
                    private double s_lat;
                    @SerializedName("s_lng")
                    private double s_lng;

                    public double getLat() {
                        return s_lat;
                    }

                    public double getLng() {
                        return s_lng;
                    }

                    public void setLat(double s_lat) {
                        this.s_lat = s_lat;
                    }

                    public void setLng(double s_lng) {
                        this.s_lng = s_lng;
                    }
                }
            }
        }
    }
}
